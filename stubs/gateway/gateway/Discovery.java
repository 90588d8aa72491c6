// Stand-in for the app's API gateway: browse views, catalogs, categories, musicians, search, tags, shares.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static gateway.Api.obj;
import static gateway.Api.page;
import static gateway.State.s;

final class Discovery {
	private Discovery() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.commons.getTags", c -> st.obj("tags"));
		api.on("telmerex.view.catalogView", c -> {
			JsonObject node = st.find("resources", "id", c.s("catalogId"));
			if (node == null) throw new Api.Fail(Api.FAILED, "目录不存在");
			List<JsonObject> rows = api.resources(s(node, "id"));
			if ("HorThreePic".equals(s(node, "style"))) { // a row shows three children side by side
				List<JsonObject> threes = new ArrayList<>();
				for (int i = 0; i < rows.size(); i += 3)
					threes.add(obj("id", s(node, "id") + "-" + i / 3, "parentId", s(node, "id"), "type", "Catalog",
							"children", rows.subList(i, Math.min(i + 3, rows.size()))));
				rows = threes;
			}
			return obj("currentResource", api.withUrls(node, "icon", "logo"), "resources", page(rows, c.page()), "page", c.page());
		});
		api.on("telmerex.view.likeLyricView", c -> worksPage(api, st, c, w -> "Lyric".equalsIgnoreCase(s(w, "type"))));
		api.on("telmerex.view.likeComposeView", c -> worksPage(api, st, c, w -> "Compose".equalsIgnoreCase(s(w, "type"))));
		api.on("telmerex.view.likeMusicView", c -> worksPage(api, st, c, w -> "Music".equalsIgnoreCase(s(w, "type"))));
		api.on("telmerex.view.tenSecondsMusicView", c -> worksPage(api, st, c, w -> "true".equals(s(w, "isShort"))));
		api.on("telmerex.view.categoryMusicView", c -> {
			String label = c.s("label");
			JsonObject cat = st.find("categories", "label", label);
			JsonObject r = worksPage(api, st, c, w -> w.has("labels") && w.getAsJsonArray("labels").contains(new JsonPrimitive(label)));
			r.addProperty("describe", s(cat, "describe"));
			r.addProperty("image", st.url(s(cat, "image")));
			return r;
		});
		api.on("telmerex.view.playlistMusicView", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject p : Api.newestFirst(st.where("playlists", null, null)))
				if (s(p, "rankBy").isEmpty()) r.add(playlistResource(api, p, "0"));
			return obj("page", c.page(), "resources", page(r, c.page()));
		});
		api.on("telmerex.view.rankingList", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject p : st.where("playlists", null, null))
				if (!s(p, "rankBy").isEmpty()) r.add(ranking(api, st, p));
			return obj("page", c.page(), "resources", page(r, c.page()));
		});
		api.on("telmerex.view.recommendMusicPersonView", c -> persons(api, st, c, musicPersons(st, c.s("tags")), true));
		api.on("telmerex.view.newestMusicPersonView", c -> persons(api, st, c, Api.newestFirst(musicPersons(st, c.s("tags"))), false));
		api.on("telmerex.view.hallOfFamerView", c -> {
			List<JsonObject> all = musicPersons(st, c.s("tags"));
			all.sort(Comparator.comparingInt(u -> -st.count("follows", "followeeId", s(u, "userId"))));
			return persons(api, st, c, all, true);
		});
		api.on("telmerex.search.search", c -> {
			String k = keyword(c);
			List<JsonObject> works = foundWorks(st, k), persons = foundPersons(st, k);
			JsonObject r = searchPage(api, st, c.uid, works, persons, 1);
			r.addProperty("totalWorkers", String.valueOf(works.size()));
			r.addProperty("totalPersons", String.valueOf(persons.size()));
			return r;
		});
		api.on("telmerex.search.searchByPage", c -> {
			String k = keyword(c);
			boolean works = "workses".equals(c.s("type"));
			return searchPage(api, st, c.uid, works ? foundWorks(st, k) : new ArrayList<>(),
					works ? new ArrayList<>() : foundPersons(st, k), c.page());
		});
	}

	/** A page of the passed works that match, newest first, as SimpleWorks. */
	private static JsonObject worksPage(Api api, State st, Api.Call c, Predicate<JsonObject> match) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject w : page(passedWorks(st, match), c.page())) r.add(api.simpleWorks(w, c.uid));
		return obj("page", c.page(), "workses", r);
	}

	private static List<JsonObject> passedWorks(State st, Predicate<JsonObject> match) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject w : Api.newestFirst(st.where("works", "status", "Pass")))
			if (match.test(w)) r.add(w);
		return r;
	}

	private static JsonObject playlistResource(Api api, JsonObject p, String parentId) {
		JsonObject info = api.playlistInfo(p, "0");
		return obj("id", s(p, "playlistId"), "parentId", parentId, "type", "Playlist", "title", s(p, "name"),
				"desc", s(p, "desc"), "icon", s(info, "icon"), "logo", s(info, "logo"), "url", "");
	}

	/**
	 * A ranking is a playlist whose songs are the passed works ordered by rankBy (dotGood, download
	 * or newest); its songIds are brought up to date so the playlist shows the same order.
	 */
	private static JsonObject ranking(Api api, State st, JsonObject p) {
		String by = s(p, "rankBy");
		List<JsonObject> works = passedWorks(st, w -> true);
		if (!"newest".equals(by))
			works.sort(Comparator.comparingInt(w -> -st.count("dotGood".equals(by) ? "workLikes" : "downloads", "worksId", s(w, "worksId"))));
		JsonArray ids = new JsonArray();
		List<JsonObject> children = new ArrayList<>();
		for (JsonObject w : works) {
			ids.add(s(w, "worksId"));
			children.add(obj("id", s(w, "worksId"), "parentId", s(p, "playlistId"), "type", "Works", "title", s(w, "name")));
		}
		p.add("songIds", ids);
		JsonObject r = playlistResource(api, p, "0");
		r.add("children", array(children));
		return r;
	}

	/** Musicians, in joining order, with the tag among their tags ("" = all). */
	private static List<JsonObject> musicPersons(State st, String tag) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject u : st.where("users", "userType", "MusicPerson"))
			if (tag.isEmpty() || tags(u).contains(tag)) r.add(u);
		return r;
	}

	private static List<String> tags(JsonObject u) {
		List<String> r = new ArrayList<>();
		if (u.has("tags")) for (JsonElement e : u.getAsJsonArray("tags")) r.add(e.getAsString());
		return r;
	}

	/** A page of musicians: RecommendMusicPerson (with counts and up to three works) or SampleMusicPerson. */
	private static JsonObject persons(Api api, State st, Api.Call c, List<JsonObject> all, boolean recommend) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject u : page(all, c.page())) {
			JsonObject p = samplePerson(api, u, c.uid);
			if (recommend) {
				String id = s(u, "userId");
				List<JsonObject> works = passedWorks(st, w -> id.equals(s(w, "authorId")));
				List<JsonObject> best = new ArrayList<>();
				for (JsonObject w : works.subList(0, Math.min(3, works.size()))) best.add(api.simpleWorks(w, c.uid));
				p.addProperty("isFollowed", api.follows(c.uid, id));
				p.addProperty("worksCount", works.size());
				p.addProperty("followerCount", st.count("follows", "followeeId", id));
				p.add("workses", array(best));
			}
			r.add(p);
		}
		return obj("page", c.page(), "musicPersons", r);
	}

	private static JsonObject samplePerson(Api api, JsonObject u, String uid) {
		JsonObject small = api.smallUser(u);
		return obj("userId", s(u, "userId"), "name", s(u, "nickName"), "tags", String.join(" ", tags(u)),
				"description", s(u, "introduction"), "headImage", s(small, "headImage"),
				"smallHeadImage", s(small, "smallHeadImage"), "isFollowed", String.valueOf(api.follows(uid, s(u, "userId"))));
	}

	private static JsonArray array(List<JsonObject> l) {
		JsonArray r = new JsonArray();
		l.forEach(r::add);
		return r;
	}

	private static String keyword(Api.Call c) {
		String k = c.s("keyword").trim();
		if (k.isEmpty()) throw new Api.Fail(Api.BAD_REQUEST, "请输入搜索内容");
		return k;
	}

	/** Passed works whose name, description, labels or lyric hold the keyword. */
	private static List<JsonObject> foundWorks(State st, String k) {
		return passedWorks(st, w -> (s(w, "name") + "\n" + s(w, "describe") + "\n" + s(w, "lyric") + "\n" + w.get("labels")).contains(k));
	}

	private static List<JsonObject> foundPersons(State st, String k) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject u : musicPersons(st, ""))
			if ((s(u, "nickName") + " " + String.join(" ", tags(u))).contains(k)) r.add(u);
		return r;
	}

	private static JsonObject searchPage(Api api, State st, String uid, List<JsonObject> works, List<JsonObject> persons, int page) {
		List<JsonObject> w = new ArrayList<>(), p = new ArrayList<>();
		for (JsonObject o : page(works, page)) w.add(api.simpleWorks(o, uid));
		for (JsonObject o : page(persons, page)) p.add(samplePerson(api, o, uid));
		return obj("page", page, "workses", w, "musicPersons", p);
	}
}
