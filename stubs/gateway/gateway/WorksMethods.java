// Stand-in for the app's API gateway: my works, copyright works, favourites, upload and publishing.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static gateway.Api.obj;
import static gateway.State.s;

final class WorksMethods {
	private WorksMethods() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.works.getWorks", c -> obj("works", api.works(work(st, c.s("worksId")))));
		// An empty or "0" worksId adds a draft owned by the caller; any other id edits the caller's work.
		api.on("telmerex.works.create", c -> {
			c.me();
			if (c.s("name").trim().isEmpty()) throw new Api.Fail(Api.FAILED, "请输入作品名称");
			String id = c.s("worksId");
			JsonObject w;
			if (id.isEmpty() || "0".equals(id)) {
				String type = c.s("type");
				if (type.isEmpty()) throw new Api.Fail(Api.BAD_REQUEST, "缺少作品类型");
				w = st.add("works", obj("worksId", st.nextId(), "authorId", c.uid, "status", "UnVerify",
						"type", type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1), "createDate", State.now(),
						"musicListenPrivileges", "Public", "lyricPrivileges", "Public", "composeListenPrivileges", "Public",
						"priceSet", new JsonObject()));
			} else {
				w = own(st, c, id);
			}
			w.addProperty("name", c.s("name"));
			w.addProperty("describe", c.s("describe"));
			w.addProperty("logo", c.s("logo"));
			w.add("labels", split(c.s("labels")));
			w.addProperty("lyric", c.s("lyric"));
			if (w.has("contents")) w.getAsJsonObject("contents").addProperty("lyric", c.s("lyric"));
			w.addProperty("modify", State.now());
			return obj("works", api.works(w));
		});
		// Score pictures: the comma-joined upload names go under the content slot named by type.
		api.on("telmerex.works.uploadContent", c -> {
			JsonObject w = own(st, c, c.s("worksId"));
			String type = c.s("type");
			if (type.isEmpty()) throw new Api.Fail(Api.BAD_REQUEST, "缺少内容类型");
			JsonArray names = split(c.s("files")), files = new JsonArray();
			for (JsonElement e : names) files.add(obj("contentId", e.getAsString(), "file", st.url(e.getAsString())));
			if (!w.has("contents")) w.add("contents", obj("lyric", s(w, "lyric")));
			w.getAsJsonObject("contents").add(type.substring(0, 1).toLowerCase(Locale.ROOT) + type.substring(1), files);
			w.add("sourcePictures", names);
			w.addProperty("modify", State.now());
			c.info = "保存成功";
			return obj("works", api.works(w));
		});
		// Publishing: privileges and prices ("category:price,..."; 0 drops a price); a draft goes to review.
		api.on("telmerex.works.privilegeSet", c -> {
			JsonObject w = own(st, c, c.s("worksId"));
			for (String k : new String[] {"musicListenPrivileges", "lyricPrivileges", "composeListenPrivileges"})
				if (!c.s(k).isEmpty()) w.addProperty(k, c.s(k));
			if (!w.has("priceSet")) w.add("priceSet", new JsonObject());
			JsonObject prices = w.getAsJsonObject("priceSet");
			for (JsonElement e : split(c.s("priceSet"))) {
				String[] kv = e.getAsString().split(":");
				float price;
				try {
					price = Float.parseFloat(kv[1]);
				} catch (RuntimeException x) {
					throw new Api.Fail(Api.BAD_REQUEST, "价格有误: " + e.getAsString());
				}
				if (price > 0) prices.addProperty(kv[0], price);
				else prices.remove(kv[0]);
			}
			if ("UnVerify".equals(s(w, "status")) || "NoPass".equals(s(w, "status"))) w.addProperty("status", "AskForVerify");
			return obj("works", api.works(w));
		});
		api.on("telmerex.works.delete", c -> {
			JsonObject w = own(st, c, c.s("worksId"));
			st.list("works").remove(w);
			for (String coll : new String[] {"favorites", "copyrights", "workLikes"})
				for (JsonObject o : st.where(coll, "worksId", c.s("worksId"))) st.list(coll).remove(o);
			for (JsonObject p : st.where("playlists", null, null))
				if (p.has("songIds")) p.getAsJsonArray("songIds").remove(new com.google.gson.JsonPrimitive(c.s("worksId")));
			c.info = "删除成功";
			return null;
		});
		api.on("telmerex.works.myWorks", c -> {
			c.me();
			return obj("workses", simple(api, c, Api.page(Api.newestFirst(st.where("works", "authorId", c.uid)), c.page())), "page", c.page());
		});
		// Others see only the works that passed review.
		api.on("telmerex.works.musicPersonWorks", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject w : Api.newestFirst(st.where("works", "authorId", c.s("musicPersonId"))))
				if (c.uid.equals(c.s("musicPersonId")) || "Pass".equals(s(w, "status"))) r.add(w);
			return obj("workses", simple(api, c, Api.page(r, c.page())), "page", c.page());
		});
		api.on("telmerex.works.myCopyrightWorks", c -> {
			c.me();
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject a : Api.page(Api.newestFirst(st.where("copyrights", "userId", c.uid)), c.page())) {
				JsonObject w = st.find("works", "worksId", s(a, "worksId"));
				JsonObject v = Api.pick(w, "worksId", "name", "type");
				v.addProperty("logo", st.url(s(w, "logo")));
				v.addProperty("status", s(a, "status"));
				v.addProperty("applyDate", s(a, "applyDate"));
				r.add(v);
			}
			return obj("workses", r, "page", c.page());
		});
		api.on("telmerex.works.applyCopyright", c -> {
			own(st, c, c.s("worksId"));
			if (api.has("copyrights", "userId", c.uid, "worksId", c.s("worksId"))) throw new Api.Fail(Api.FAILED, "已申请过版权");
			st.add("copyrights", obj("userId", c.uid, "worksId", c.s("worksId"), "status", "Apply", "applyDate", State.now()));
			c.info = "版权申请已提交";
			return null;
		});
		api.on("telmerex.works.cancelApplyCopyright", c -> {
			c.me();
			for (JsonObject a : st.where("copyrights", "userId", c.uid))
				if (s(a, "worksId").equals(c.s("worksId")) && "Apply".equals(s(a, "status"))) {
					st.list("copyrights").remove(a);
					c.info = "已取消申请";
					return null;
				}
			throw new Api.Fail(Api.FAILED, "没有申请中的版权");
		});
		api.on("telmerex.works.collection", c -> {
			c.me();
			for (JsonElement e : split(c.s("worksId"))) {
				work(st, e.getAsString());
				if (!api.has("favorites", "userId", c.uid, "worksId", e.getAsString()))
					st.add("favorites", obj("userId", c.uid, "worksId", e.getAsString()));
			}
			c.info = "收藏成功";
			return null;
		});
		api.on("telmerex.works.uncollection", c -> {
			c.me();
			for (JsonElement e : split(c.s("worksId")))
				for (JsonObject f : st.where("favorites", "userId", c.uid))
					if (s(f, "worksId").equals(e.getAsString())) st.list("favorites").remove(f);
			c.info = "已取消收藏";
			return null;
		});
		api.on("telmerex.works.collectionList", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject f : Api.newestFirst(st.where("favorites", "userId", c.s("dstUserId")))) {
				JsonObject w = st.find("works", "worksId", s(f, "worksId"));
				if (w != null) r.add(api.simpleWorks(w, c.uid));
			}
			return obj("collections", r);
		});
		api.on("telmerex.commons.getCover", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject cover : st.where("covers", null, null)) r.add(api.withUrls(cover, "url"));
			return obj("covers", r);
		});
	}

	private static JsonObject work(State st, String worksId) {
		JsonObject w = st.find("works", "worksId", worksId);
		if (w == null) throw new Api.Fail(Api.FAILED, "作品不存在");
		return w;
	}

	/** The caller's own work; another's is refused. */
	private static JsonObject own(State st, Api.Call c, String worksId) {
		c.me();
		JsonObject w = work(st, worksId);
		if (!c.uid.equals(s(w, "authorId"))) throw new Api.Fail(Api.FAILED, "不是你的作品");
		return w;
	}

	private static List<JsonObject> simple(Api api, Api.Call c, List<JsonObject> works) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject w : works) r.add(api.simpleWorks(w, c.uid));
		return r;
	}

	/** "a,b,,c" as a JSON array of the non-empty parts. */
	private static JsonArray split(String joined) {
		JsonArray r = new JsonArray();
		for (String part : joined.split(","))
			if (!part.trim().isEmpty()) r.add(part.trim());
		return r;
	}
}
