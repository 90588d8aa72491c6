// Stand-in for the app's API gateway: microposts, their comments and likes, follows.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static gateway.Api.obj;
import static gateway.State.s;

final class Square {
	private Square() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.micropost.new", c -> {
			JsonArray images = new JsonArray();
			for (String name : c.s("images").split(","))
				if (!name.trim().isEmpty()) images.add(name.trim());
			if (c.s("content").trim().isEmpty() && images.size() == 0) throw new Api.Fail(Api.FAILED, "内容不能为空");
			return obj("micropost", api.micropost(post(st, c.me(), c.s("type"), c.s("content"), images, null)));
		});
		api.on("telmerex.works.releaseToMicropost", c -> {
			JsonObject me = c.me(), w = st.find("works", "worksId", c.s("worksId"));
			if (w == null) throw new Api.Fail(Api.FAILED, "作品不存在");
			if (!s(w, "authorId").equals(s(me, "userId"))) throw new Api.Fail(Api.FAILED, "只能分享自己的作品");
			String type = c.s("type").isEmpty() ? "作品分享" : c.s("type");
			return obj("micropost", api.micropost(post(st, me, type, c.s("title"), new JsonArray(), s(w, "worksId"))));
		});
		api.on("telmerex.micropost.delete", c -> { // one id, or several comma-joined (MyMicropostActivity)
			List<JsonObject> posts = new ArrayList<>();
			for (String id : c.s("micropostId").split(",")) posts.add(owned(st, c.me(), id.trim()));
			for (JsonObject m : posts) {
				st.list("microposts").remove(m);
				removeAll(st, "comments", "micropostId", s(m, "id"));
				removeAll(st, "micropostLikes", "micropostId", s(m, "id"));
			}
			return null;
		});
		api.on("telmerex.micropost.detail", c -> {
			JsonObject m = micropost(st, c.s("micropostId"));
			String id = s(m, "id");
			if ("DOT_GOOD".equals(c.s("type"))) {
				List<JsonObject> users = new ArrayList<>();
				for (JsonObject like : Api.page(Api.newestFirst(st.where("micropostLikes", "micropostId", id)), c.page()))
					users.add(api.smallUser(st.find("users", "userId", s(like, "userId"))));
				return obj("page", c.page(), "micropost", api.micropost(m), "dotGoodUsers", users);
			}
			List<JsonObject> comments = new ArrayList<>();
			for (JsonObject cm : Api.page(Api.newestFirst(st.where("comments", "micropostId", id)), c.page()))
				comments.add(comment(api, st, cm));
			return obj("page", c.page(), "micropost", api.micropost(m), "comments", comments);
		});
		api.on("telmerex.micropost.dotGood", c -> {
			JsonObject me = c.me(), m = micropost(st, c.s("micropostId"));
			if (!api.has("micropostLikes", "userId", s(me, "userId"), "micropostId", s(m, "id"))) {
				st.add("micropostLikes", obj("userId", s(me, "userId"), "micropostId", s(m, "id")));
				queueMessage(st, s(m, "userId"), me, "Micropost_DotGood", "Micropost", s(m, "id"), s(me, "nickName") + " 赞了你的动态");
			}
			return obj("micropost", api.micropost(m));
		});
		api.on("telmerex.micropost.undotGood", c -> {
			JsonObject me = c.me(), m = micropost(st, c.s("micropostId"));
			for (JsonObject like : st.where("micropostLikes", "micropostId", s(m, "id")))
				if (s(like, "userId").equals(s(me, "userId"))) st.list("micropostLikes").remove(like);
			return obj("dotGoodCount", st.count("micropostLikes", "micropostId", s(m, "id")));
		});
		api.on("telmerex.micropost.isDotGood", c -> obj("isDotGood",
				api.has("micropostLikes", "userId", c.uid, "micropostId", s(micropost(st, c.s("micropostId")), "id"))));
		api.on("telmerex.micropost.addMessage", c -> {
			JsonObject me = c.me(), m = micropost(st, c.s("micropostId"));
			if (c.s("content").trim().isEmpty()) throw new Api.Fail(Api.FAILED, "内容不能为空");
			boolean reply = "REPLY".equals(c.s("msgType")) && st.find("users", "userId", c.s("toUserId")) != null;
			JsonObject cm = st.add("comments", obj("id", st.nextId(), "micropostId", s(m, "id"), "userId", s(me, "userId"),
					"toUserId", reply ? c.s("toUserId") : "", "msgType", reply ? "REPLY" : "COMMENT", "content", c.s("content"),
					"createdAt", State.now()));
			queueMessage(st, reply ? c.s("toUserId") : s(m, "userId"), me, "Micropost_Comment", "Comment", s(cm, "id"),
					s(me, "nickName") + (reply ? " 回复了你：" : " 评论了你的动态：") + c.s("content"));
			return obj("micropost", api.micropost(m), "comment", comment(api, st, cm));
		});
		api.on("telmerex.micropost.deleteMessage", c -> {
			JsonObject me = c.me(), cm = st.find("comments", "id", c.s("commentId"));
			if (cm == null) throw new Api.Fail(Api.FAILED, "评论不存在");
			JsonObject m = st.find("microposts", "id", s(cm, "micropostId"));
			if (!s(cm, "userId").equals(s(me, "userId")) && !s(m, "userId").equals(s(me, "userId")))
				throw new Api.Fail(Api.FAILED, "只能删除自己的评论");
			st.list("comments").remove(cm);
			return null;
		});
		api.on("telmerex.micropost.myMicroposts", c -> {
			String dst = c.s("dstUserId").isEmpty() ? s(c.me(), "userId") : c.s("dstUserId");
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject m : Api.page(Api.newestFirst(st.where("microposts", "userId", dst)), c.page())) r.add(api.micropost(m));
			return obj("microposts", r, "page", c.page());
		});
		api.on("telmerex.micropost.follow", c -> {
			String me = s(c.me(), "userId"), dst = user(st, c.s("followUserId"));
			if (me.equals(dst)) throw new Api.Fail(Api.FAILED, "不能关注自己");
			if (!api.follows(me, dst)) st.add("follows", obj("followerId", me, "followeeId", dst));
			return null;
		});
		api.on("telmerex.micropost.unfollow", c -> {
			String me = s(c.me(), "userId"), dst = user(st, c.s("unfollowUserId"));
			for (JsonObject f : st.where("follows", "followerId", me))
				if (s(f, "followeeId").equals(dst)) st.list("follows").remove(f);
			return null;
		});
		api.on("telmerex.micropost.isFollowed", c -> obj("isFollowed", api.follows(c.uid, user(st, c.s("followUserId")))));
		// followed: the users dstUserId follows; follower: the users following dstUserId (API.md §3.2)
		api.on("telmerex.micropost.followed", c -> followUsers(api, st, c, "followerId", "followeeId"));
		api.on("telmerex.micropost.follower", c -> followUsers(api, st, c, "followeeId", "followerId"));
	}

	private static JsonObject post(State st, JsonObject me, String type, String content, JsonArray images, String worksId) {
		JsonObject m = obj("id", st.nextId(), "userId", s(me, "userId"), "type", type, "content", content, "images", images,
				"publishTime", State.now());
		if (worksId != null) m.addProperty("worksId", worksId);
		return st.add("microposts", m);
	}

	private static JsonObject micropost(State st, String id) {
		JsonObject m = st.find("microposts", "id", id);
		if (m == null) throw new Api.Fail(Api.FAILED, "动态不存在");
		return m;
	}

	private static JsonObject owned(State st, JsonObject me, String id) {
		JsonObject m = micropost(st, id);
		if (!s(m, "userId").equals(s(me, "userId"))) throw new Api.Fail(Api.FAILED, "只能删除自己的动态");
		return m;
	}

	private static String user(State st, String id) {
		if (st.find("users", "userId", id) == null) throw new Api.Fail(Api.FAILED, "用户不存在");
		return id;
	}

	private static void removeAll(State st, String coll, String key, String value) {
		for (JsonObject o : st.where(coll, key, value)) st.list(coll).remove(o);
	}

	/** Queues a message for the recipient (user.getMessage), unless the user acted on their own post. */
	private static void queueMessage(State st, String recipient, JsonObject from, String type, String resType, String resId, String content) {
		if (recipient.isEmpty() || recipient.equals(s(from, "userId"))) return;
		st.add("messages", obj("id", st.nextId(), "recipientUserId", recipient, "type", type, "resType", resType, "resId", resId,
				"time", State.now(), "content", content));
	}

	private static JsonObject comment(Api api, State st, JsonObject cm) {
		JsonObject r = Api.pick(cm, "id", "content", "createdAt", "msgType");
		r.add("fromUser", api.smallUser(st.find("users", "userId", s(cm, "userId"))));
		JsonObject to = st.find("users", "userId", s(cm, "toUserId"));
		if (to != null) r.add("toUser", api.smallUser(to));
		return r;
	}

	/** One page of FollowUser for the users on the other side of dstUserId's follows (from side). */
	private static Object followUsers(Api api, State st, Api.Call c, String side, String other) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject f : Api.page(st.where("follows", side, user(st, c.s("dstUserId"))), c.page())) {
			JsonObject u = st.find("users", "userId", s(f, other));
			String id = s(u, "userId");
			boolean mine = api.follows(c.uid, id);
			JsonObject v = Api.pick(u, "userId");
			v.addProperty("name", s(u, "nickName"));
			v.addProperty("headImage", st.url(s(u, "headImage")));
			v.addProperty("smallHeadImage", st.url(Api.smallHead(u)));
			v.addProperty("description", s(u, "introduction"));
			List<String> tags = new ArrayList<>();
			for (JsonElement t : u.has("tags") ? u.getAsJsonArray("tags") : new JsonArray()) tags.add(t.getAsString());
			v.addProperty("tags", String.join(",", tags));
			v.addProperty("followState", !mine ? "Unfollow" : api.follows(id, c.uid) ? "EachFollow" : "Followed");
			v.addProperty("isFollowed", mine);
			r.add(v);
		}
		return obj("page", c.page(), "users", r);
	}
}
