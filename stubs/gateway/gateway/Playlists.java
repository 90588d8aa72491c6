// Stand-in for the app's API gateway: playlists and comments on works and playlists.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static gateway.Api.obj;
import static gateway.State.s;

final class Playlists {
	private Playlists() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.playlist.mylist", c -> {
			String dst = c.s("dstUserId").isEmpty() ? c.uid : c.s("dstUserId");
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject p : Api.newestFirst(st.where("playlists", "authorId", dst))) r.add(api.playlistInfo(p, c.uid));
			return obj("playlists", r);
		});
		api.on("telmerex.playlist.create", c -> {
			c.me();
			if (c.s("name").trim().isEmpty()) throw new Api.Fail(Api.FAILED, "歌单名称不能为空");
			JsonObject p;
			if (c.s("playlistId").isEmpty() || "0".equals(c.s("playlistId"))) {
				p = st.add("playlists", obj("playlistId", st.nextId(), "authorId", c.uid, "songIds", new JsonArray(), "createdAt", State.now()));
				for (String id : ids(c.s("songIds"))) if (st.find("works", "worksId", id) != null) p.getAsJsonArray("songIds").add(id);
				c.info = "歌单已创建";
			} else {
				p = own(st, c);
				c.info = "歌单已修改";
			}
			p.addProperty("name", c.s("name").trim());
			p.addProperty("desc", c.s("desc"));
			p.addProperty("logo", c.s("logo"));
			return obj("playlistInfo", api.playlistInfo(p, c.uid));
		});
		api.on("telmerex.playlist.delete", c -> {
			c.me();
			for (String id : ids(c.s("playlistId"))) {
				JsonObject p = st.find("playlists", "playlistId", id);
				if (p == null || !c.uid.equals(s(p, "authorId"))) throw new Api.Fail(Api.FAILED, "只能删除自己的歌单");
			}
			for (String id : ids(c.s("playlistId"))) {
				st.list("playlists").remove(st.find("playlists", "playlistId", id));
				for (JsonObject like : st.where("playlistLikes", "playlistId", id)) st.list("playlistLikes").remove(like);
				for (JsonObject cm : comments(st, "playlist", id)) st.list("worksComments").remove(cm);
			}
			c.info = "歌单已删除";
			return null;
		});
		api.on("telmerex.playlist.dotGood", c -> {
			c.me();
			JsonObject p = playlist(st, c.s("playlistId"));
			if (api.has("playlistLikes", "userId", c.uid, "playlistId", s(p, "playlistId"))) {
				c.info = "您已经赞过了";
			} else {
				st.add("playlistLikes", obj("userId", c.uid, "playlistId", s(p, "playlistId")));
			}
			return obj("playlistInfo", api.playlistInfo(p, c.uid));
		});
		api.on("telmerex.playlist.modifySong", c -> {
			JsonObject p = own(st, c);
			JsonArray songs = p.getAsJsonArray("songIds");
			int changed = 0;
			for (String id : ids(c.s("songIds"))) {
				JsonElement e = new JsonPrimitive(id);
				if ("Del".equals(c.s("mode"))) {
					if (songs.remove(e)) changed++;
				} else if (!songs.contains(e) && st.find("works", "worksId", id) != null) {
					songs.add(e);
					changed++;
				}
			}
			if (changed == 0) throw new Api.Fail(Api.FAILED, "Del".equals(c.s("mode")) ? "歌曲不在该歌单中" : "歌曲已在该歌单中");
			c.info = "Del".equals(c.s("mode")) ? "已从歌单移除" : "已添加到歌单";
			return obj("playlistInfo", api.playlistInfo(p, c.uid));
		});
		api.on("telmerex.playlist.songOrder", c -> {
			JsonObject p = own(st, c);
			Set<String> order = new LinkedHashSet<>();
			List<String> old = strings(p.getAsJsonArray("songIds"));
			for (String id : ids(c.s("songIds"))) if (old.contains(id)) order.add(id);
			order.addAll(old); // songs the new order leaves out keep their place at the end
			JsonArray songs = new JsonArray();
			for (String id : order) songs.add(id);
			p.add("songIds", songs);
			return null;
		});
		// the caller's playlists that the song can still go into
		api.on("telmerex.playlist.addTest", c -> {
			c.me();
			List<String> r = new ArrayList<>();
			for (JsonObject p : Api.newestFirst(st.where("playlists", "authorId", c.uid)))
				if (!strings(p.getAsJsonArray("songIds")).containsAll(ids(c.s("songId")))) r.add(s(p, "playlistId"));
			return obj("playlistIds", r);
		});
		api.on("telmerex.view.playlistView", c -> playlistView(api, st, c));
		for (String kind : new String[]{"works", "playlist"}) {
			String key = "works".equals(kind) ? "worksId" : "playlistId";
			api.on("telmerex." + kind + ".comment", c -> addComment(api, st, c, kind, key, null));
			api.on("telmerex." + kind + ".replyComment", c -> {
				JsonObject to = st.find("worksComments", "id", c.s("commentId"));
				if (to == null) throw new Api.Fail(Api.FAILED, "评论不存在");
				return addComment(api, st, c, kind, key, to);
			});
			api.on("telmerex." + kind + ".deleteComment", c -> {
				c.me();
				JsonObject cm = st.find("worksComments", "id", c.s("commentId"));
				if (cm == null || !kind.equals(s(cm, "targetKind"))) throw new Api.Fail(Api.FAILED, "评论不存在");
				JsonObject target = "works".equals(kind) ? st.find("works", "worksId", s(cm, "targetId"))
						: st.find("playlists", "playlistId", s(cm, "targetId"));
				if (!c.uid.equals(s(cm, "userId")) && !c.uid.equals(s(target, "authorId")))
					throw new Api.Fail(Api.FAILED, "只能删除自己的评论");
				st.list("worksComments").remove(cm);
				c.info = "评论已删除";
				return obj("commentTotal", String.valueOf(api.commentTotal(kind, s(cm, "targetId"))));
			});
			api.on("telmerex." + kind + ".commentList", c -> {
				List<JsonObject> r = new ArrayList<>();
				for (JsonObject cm : Api.page(Api.newestFirst(comments(st, kind, c.s(key))), c.page())) r.add(comment(api, st, cm));
				return obj("page", c.page(), "comments", r);
			});
		}
	}

	/** PlaylistView: a playlist's songs, or the works under a resource node (a ranking list). */
	private static Object playlistView(Api api, State st, Api.Call c) {
		JsonObject p = st.find("playlists", "playlistId", c.s("playlistId"));
		JsonObject node = st.find("resources", "id", c.s("playlistId"));
		if (p == null && node == null) throw new Api.Fail(Api.FAILED, "歌单不存在");
		List<JsonObject> works = new ArrayList<>();
		JsonObject r;
		if (p != null) {
			for (String id : strings(p.getAsJsonArray("songIds"))) {
				JsonObject w = st.find("works", "worksId", id);
				if (w != null) works.add(w);
			}
			JsonObject info = api.playlistInfo(p, c.uid);
			JsonObject author = st.find("users", "userId", s(p, "authorId"));
			r = Api.pick(info, "author", "authorId", "authorHeadImage", "dotGood", "commentTotal");
			r.addProperty("userType", s(author, "userType"));
			r.add("currentResource", obj("id", s(p, "playlistId"), "parentId", c.s("parentId"), "type", "Playlist",
					"title", s(p, "name"), "desc", s(p, "desc"), "logo", s(info, "logo"), "icon", s(info, "icon")));
		} else {
			for (JsonObject child : st.where("resources", "parentId", s(node, "id"))) {
				JsonObject w = "Works".equals(s(child, "type")) ? st.find("works", "worksId", s(child, "id")) : null;
				if (w != null) works.add(w);
			}
			r = obj("author", "", "authorId", "", "authorHeadImage", "", "userType", "",
					"dotGood", String.valueOf(st.count("playlistLikes", "playlistId", s(node, "id"))),
					"commentTotal", String.valueOf(api.commentTotal("playlist", s(node, "id"))));
			r.add("currentResource", api.withUrls(node, "icon", "logo"));
		}
		JsonArray page = new JsonArray();
		for (JsonObject w : Api.page(works, c.page())) page.add(api.simpleWorks(w, c.uid));
		r.addProperty("songNumber", works.size());
		r.add("workses", page);
		r.addProperty("page", c.page());
		return r;
	}

	private static Object addComment(Api api, State st, Api.Call c, String kind, String key, JsonObject to) {
		c.me();
		String target = c.s(key);
		JsonObject t = "works".equals(kind) ? st.find("works", "worksId", target) : playlist(st, target);
		if (t == null) throw new Api.Fail(Api.FAILED, "作品不存在");
		if (c.s("content").trim().isEmpty()) throw new Api.Fail(Api.FAILED, "评论内容不能为空");
		JsonObject cm = st.add("worksComments", obj("id", st.nextId(), "targetKind", kind, "targetId", target, "userId", c.uid,
				"content", c.s("content"), "commentTime", State.now(), "replyToCommentId", to == null ? "" : s(to, "id")));
		c.info = to == null ? "评论成功" : "回复成功";
		JsonObject r = obj(key, target, "comment", comment(api, st, cm), "commentTotal", String.valueOf(api.commentTotal(kind, target)));
		if ("playlist".equals(kind)) r.add("playlistInfo", api.playlistInfo(t, c.uid));
		return r;
	}

	/** WorksComment: the comment with its author's name and picture, and toUser for a reply. */
	private static JsonObject comment(Api api, State st, JsonObject cm) {
		JsonObject u = st.find("users", "userId", s(cm, "userId"));
		JsonObject r = Api.pick(cm, "id", "userId", "commentTime");
		r.addProperty("comment", s(cm, "content"));
		r.addProperty("nickName", s(u, "nickName"));
		r.addProperty("userType", s(u, "userType"));
		r.addProperty("headImage", st.url(Api.smallHead(u)));
		JsonObject to = st.find("worksComments", "id", s(cm, "replyToCommentId"));
		JsonObject toUser = to == null ? null : st.find("users", "userId", s(to, "userId"));
		if (toUser != null) r.add("toUser", api.smallUser(toUser));
		return r;
	}

	private static List<JsonObject> comments(State st, String kind, String targetId) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject cm : st.where("worksComments", "targetId", targetId))
			if (kind.equals(s(cm, "targetKind"))) r.add(cm);
		return r;
	}

	/** A playlist, or a resource node that stands for one (curated and ranking lists). */
	private static JsonObject playlist(State st, String id) {
		JsonObject p = st.find("playlists", "playlistId", id);
		JsonObject n = p == null ? st.find("resources", "id", id) : null;
		if (n != null) return obj("playlistId", id, "name", s(n, "title"), "desc", s(n, "desc"), "logo", s(n, "logo"), "authorId", "");
		if (p == null) throw new Api.Fail(Api.FAILED, "歌单不存在");
		return p;
	}

	/** The caller's own playlist named by playlistId. */
	private static JsonObject own(State st, Api.Call c) {
		c.me();
		JsonObject p = st.find("playlists", "playlistId", c.s("playlistId"));
		if (p == null) throw new Api.Fail(Api.FAILED, "歌单不存在");
		if (!c.uid.equals(s(p, "authorId"))) throw new Api.Fail(Api.FAILED, "只能修改自己的歌单");
		if (!p.has("songIds")) p.add("songIds", new JsonArray());
		return p;
	}

	private static List<String> ids(String commaJoined) {
		List<String> r = new ArrayList<>();
		for (String id : commaJoined.split(",")) if (!id.trim().isEmpty()) r.add(id.trim());
		return r;
	}

	private static List<String> strings(JsonArray a) {
		List<String> r = new ArrayList<>();
		for (JsonElement e : a == null ? new JsonArray() : a) r.add(e.getAsString());
		return r;
	}
}
