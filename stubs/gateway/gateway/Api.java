// Stand-in for the app's API gateway: the method table. One handler per API method, answering from
// State; the views below turn stored objects into the JSON shapes of network/dataType.
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static gateway.State.s;

final class Api {
	static final String OK = "0";
	static final String BAD_TOKEN = "10000001"; // BaseCmd: token invalid
	static final String NEED_LOGIN = "10000002";
	static final String BAD_SIGN = "10000003";
	static final String UNKNOWN_METHOD = "10000004";
	static final String BAD_REQUEST = "10000005";
	static final String FAILED = "1";
	static final int PAGE_SIZE = 10;
	/** Methods whose accessToken field is not the gateway token (CmdUserThreepartLogin shadows it). */
	private static final Set<String> NO_TOKEN_CHECK = Set.of("telmerex.user.threepartLogin");
	private static final Gson GSON = new Gson();

	/** A failed call: its resCode and resInfo. */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String info) {
			super(info);
			this.code = code;
		}
	}

	/** Returns the result (any object Gson can turn into JSON) or null for none. */
	interface Handler {
		Object handle(Call c);
	}

	/** One request: decoded parameters, uploaded parts, and the caller from the token ("0" = anonymous). */
	final class Call {
		final Map<String, String> p;
		final Map<String, Gateway.Part> parts;
		final String uid;
		String info = ""; // resInfo on success

		Call(Map<String, String> p, Map<String, Gateway.Part> parts, String uid) {
			this.p = p;
			this.parts = parts;
			this.uid = uid;
		}

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		long l(String key) {
			try {
				return Long.parseLong(s(key).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** Pages count from 1; 0 (unset) means the first. */
		int page() {
			return (int) Math.max(1, l("page"));
		}

		/** The logged-in caller; anonymous tokens fail. */
		JsonObject me() {
			JsonObject u = st.find("users", "userId", uid);
			if (u == null) throw new Fail(NEED_LOGIN, "请先登录");
			return u;
		}
	}

	private final State st;
	private final Map<String, Handler> methods = new HashMap<>();

	Api(State st) {
		this.st = st;
		// user
		on("telmerex.user.getTmpToken", c -> obj("accessToken", st.issueToken("0"), "expiresIn", State.TOKEN_SECONDS));
		on("telmerex.user.hideLogin", c -> {
			c.me().addProperty("lastLoginTime", State.now());
			return null;
		});
		on("telmerex.user.profile", c -> obj("user", user(c.me())));
		on("telmerex.user.getUserData", this::userData);
		on("telmerex.user.getMessage", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject m : st.where("messages", "recipientUserId", c.uid))
				if (Long.parseLong(s(m, "id")) > c.l("lastMessageId")) r.add(message(m));
			r.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
			return obj("messages", r, "nextFlushTime", 60);
		});
		// commons
		on(Gateway.UPLOAD, this::uploadFile);
		on("telmerex.commons.getConfig", c -> obj("configs", st.list("config")));
		on("telmerex.commons.getLoading", this::loading);
		// view
		on("telmerex.view.rootView", c -> obj("ads", ads(), "resources", resources("0")));
		on("telmerex.view.showView", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject show : page(st.where("shows", null, null), c.page())) r.add(withUrls(show, "icon", "logo"));
			return obj("page", c.page(), "resources", r);
		});
		// micropost
		on("telmerex.micropost.getTops", c -> {
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject m : newestFirst(st.where("microposts", "isTop", "true"))) r.add(micropost(m));
			return obj("microposts", r);
		});
		on("telmerex.micropost.list", this::micropostList);
		// one class a domain, each registering its methods here
		Accounts.register(this, st);
		Discovery.register(this, st);
		Playback.register(this, st);
		Playlists.register(this, st);
		WorksMethods.register(this, st);
		Purchases.register(this, st);
		Square.register(this, st);
		Earnings.register(this, st);
	}

	void on(String method, Handler h) {
		methods.put(method, h);
	}

	/** Checks the token (when the request carries one), runs the method's handler, wraps the answer. */
	JsonObject dispatch(String method, Map<String, String> p, Map<String, Gateway.Part> parts) {
		synchronized (st) {
			try {
				Handler h = methods.get(method);
				if (h == null) throw new Fail(UNKNOWN_METHOD, "未知的方法: " + method);
				String uid = "0";
				if (p.containsKey("accessToken") && !NO_TOKEN_CHECK.contains(method)) {
					uid = st.tokenUser(p.get("accessToken"));
					if (uid == null) throw new Fail(BAD_TOKEN, "accessToken无效或已过期");
				}
				Call c = new Call(p, parts, uid);
				Object result = h.handle(c);
				return envelope(OK, c.info, result);
			} catch (Fail f) {
				return envelope(f.code, f.getMessage(), null);
			} catch (RuntimeException e) {
				e.printStackTrace();
				return envelope(FAILED, "服务器错误: " + e, null);
			}
		}
	}

	static JsonObject envelope(String code, String info, Object result) {
		JsonObject o = obj("resCode", code, "resInfo", info);
		if (result != null) o.add("result", GSON.toJsonTree(result));
		return o;
	}

	// ---- handlers ----

	private Object userData(Call c) {
		String dst = c.s("dstUserId");
		JsonObject u = st.find("users", "userId", dst);
		if (u == null) throw new Fail(FAILED, "用户不存在");
		JsonObject r = pick(u, "userId", "nickName", "signature", "userType", "musicPersonVerifyStatus", "gender");
		r.addProperty("headImage", st.url(s(u, "headImage")));
		r.addProperty("smallHeadImage", st.url(smallHead(u)));
		r.addProperty("backImage", st.url(s(u, "backImage")));
		r.add("tags", u.has("tags") ? u.get("tags") : new JsonArray());
		r.addProperty("point", s(u, "point").isEmpty() ? "0" : s(u, "point"));
		r.addProperty("myFavoriteCount", st.count("favorites", "userId", dst));
		r.addProperty("myDownloadCount", st.count("downloads", "userId", dst));
		r.addProperty("myWorksCount", st.count("works", "authorId", dst));
		r.addProperty("copyrightWorksCount", st.count("copyrights", "userId", dst));
		r.addProperty("myPlaylistCount", st.count("playlists", "authorId", dst));
		r.addProperty("myMicropostCount", st.count("microposts", "userId", dst));
		r.addProperty("followerCount", st.count("follows", "followeeId", dst));
		r.addProperty("followedCount", st.count("follows", "followerId", dst));
		r.addProperty("followed", follows(c.uid, dst) ? 1 : 0);
		r.addProperty("incomeMoney", Earnings.balance(st, u));
		return r;
	}

	private Object uploadFile(Call c) {
		Gateway.Part f = c.parts.containsKey("file") ? c.parts.get("file")
				: c.parts.isEmpty() ? null : c.parts.values().iterator().next();
		if (f == null) throw new Fail(BAD_REQUEST, "没有上传的文件");
		int dot = f.fileName.lastIndexOf('.');
		String name = "upload" + st.nextId() + (dot >= 0 ? f.fileName.substring(dot).replaceAll("[^.\\w]", "") : "");
		String type = f.contentType != null ? f.contentType : URLConnection.guessContentTypeFromName(name);
		st.files.put(name, new State.Blob(f.bytes, type != null ? type : "application/octet-stream"));
		st.add("uploads", obj("fileName", name, "userId", c.uid, "time", State.now()));
		return obj("fileName", name);
	}

	/** The splash picture after the one the client has cached (loadingId), so each start shows the next. */
	private Object loading(Call c) {
		List<JsonObject> all = st.where("loadings", null, null);
		if (all.isEmpty()) throw new Fail(FAILED, "没有开机图片");
		int i = all.indexOf(st.find("loadings", "loadingId", c.s("loadingId")));
		JsonObject l = all.get((i + 1) % all.size());
		return obj("loadingId", s(l, "loadingId"), "imgUrl", st.url(s(l, "picture")), "hrefUrl", s(l, "hrefUrl"));
	}

	/** Newest first without the top ones (getTops gives those); page 2+ continues after lastMicropostId. */
	private Object micropostList(Call c) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject m : newestFirst(st.where("microposts", null, null)))
			if (!"true".equals(s(m, "isTop"))) all.add(m);
		int page = c.page(), from = (page - 1) * PAGE_SIZE;
		for (int i = 0; page > 1 && i < all.size(); i++)
			if (s(all.get(i), "id").equals(c.s("lastMicropostId"))) from = i + 1;
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject m : all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()))) r.add(micropost(m));
		return obj("microposts", r, "page", page);
	}

	// ---- views (dataType shapes) ----

	JsonObject user(JsonObject u) {
		JsonObject r = pick(u, "userId", "userName", "nickName", "phone", "email", "birthday", "gender", "local",
				"introduction", "realName", "userType", "verifyStatus");
		r.addProperty("headImage", st.url(s(u, "headImage")));
		r.addProperty("smallHeadImage", st.url(smallHead(u)));
		return r;
	}

	JsonObject smallUser(JsonObject u) {
		JsonObject r = pick(u, "userId", "nickName", "userType");
		r.addProperty("headImage", st.url(s(u, "headImage")));
		r.addProperty("smallHeadImage", st.url(smallHead(u)));
		return r;
	}

	JsonObject smallWorks(JsonObject w) {
		JsonObject r = pick(w, "worksId", "authorId", "name", "type");
		r.addProperty("logo", st.url(s(w, "logo")));
		r.addProperty("author", s(st.find("users", "userId", s(w, "authorId")), "nickName"));
		return r;
	}

	/** SimpleWorks as the caller (uid) sees it; counts come from the relations. */
	JsonObject simpleWorks(JsonObject w, String uid) {
		JsonObject r = pick(w, "worksId", "authorId", "type", "name", "describe", "createDate", "modify", "lyric", "status");
		String id = s(w, "worksId");
		r.addProperty("authorName", s(st.find("users", "userId", s(w, "authorId")), "nickName"));
		r.addProperty("logo", st.url(s(w, "logo")));
		r.addProperty("dotGood", String.valueOf(st.count("workLikes", "worksId", id)));
		r.addProperty("commentTotal", String.valueOf(commentTotal("works", id)));
		r.addProperty("downloadTotal", String.valueOf(st.count("downloads", "worksId", id)));
		r.addProperty("isFavorite", has("favorites", "userId", uid, "worksId", id));
		r.addProperty("hasAuthorization", w.has("priceSet") && w.getAsJsonObject("priceSet").size() > 0);
		r.addProperty("hasSourcePicture", w.has("sourcePictures") && w.getAsJsonArray("sourcePictures").size() > 0);
		return r;
	}

	/** Works (the full work) with its counts; priceSet {category: price} becomes WorksPrice[]. */
	JsonObject works(JsonObject w) {
		JsonObject r = pick(w, "worksId", "authorId", "name", "describe", "status", "type", "modify",
				"musicListenPrivileges", "composeListenPrivileges", "lyricPrivileges");
		String id = s(w, "worksId");
		r.add("labels", w.has("labels") ? w.get("labels").deepCopy() : new JsonArray());
		r.addProperty("logo", st.url(s(w, "logo")));
		r.addProperty("dotGood", String.valueOf(st.count("workLikes", "worksId", id)));
		r.addProperty("commentTotal", String.valueOf(commentTotal("works", id)));
		r.addProperty("downloadTotal", String.valueOf(st.count("downloads", "worksId", id)));
		r.add("contents", w.has("contents") ? w.get("contents").deepCopy() : obj("lyric", s(w, "lyric")));
		r.add("priceSet", prices(w));
		return r;
	}

	static JsonArray prices(JsonObject w) {
		JsonArray r = new JsonArray();
		if (w.has("priceSet"))
			for (Map.Entry<String, JsonElement> e : w.getAsJsonObject("priceSet").entrySet())
				r.add(obj("priceType", e.getKey(), "price", e.getValue().getAsFloat()));
		return r;
	}

	/** PlaylistInfo as the caller (uid) sees it; a playlist's songs are its songIds, in order. */
	JsonObject playlistInfo(JsonObject p, String uid) {
		JsonObject r = pick(p, "playlistId", "name", "desc", "authorId");
		String id = s(p, "playlistId");
		JsonObject author = st.find("users", "userId", s(p, "authorId"));
		r.addProperty("logo", st.url(s(p, "logo")));
		r.addProperty("icon", st.url(s(p, "icon").isEmpty() ? s(p, "logo") : s(p, "icon")));
		r.addProperty("author", s(author, "nickName"));
		r.addProperty("authorHeadImage", st.url(s(author, "headImage")));
		r.addProperty("dotGood", String.valueOf(st.count("playlistLikes", "playlistId", id)));
		r.addProperty("ifDotGood", has("playlistLikes", "userId", uid, "playlistId", id));
		r.addProperty("commentTotal", String.valueOf(commentTotal("playlist", id)));
		r.addProperty("favoriteTotal", "0");
		r.addProperty("ifFavorite", false);
		r.addProperty("songNumber", p.has("songIds") ? p.getAsJsonArray("songIds").size() : 0);
		return r;
	}

	/** Comments on works and playlists: collection worksComments, targetKind "works" or "playlist". */
	int commentTotal(String kind, String targetId) {
		int n = 0;
		for (JsonObject c : st.where("worksComments", "targetId", targetId))
			if (kind.equals(s(c, "targetKind"))) n++;
		return n;
	}

	JsonObject micropost(JsonObject m) {
		JsonObject u = st.find("users", "userId", s(m, "userId"));
		JsonObject r = pick(m, "id", "type", "userId", "content", "publishTime");
		r.addProperty("isTop", "true".equals(s(m, "isTop")));
		r.addProperty("userName", s(u, "nickName"));
		r.addProperty("userType", s(u, "userType"));
		r.addProperty("headImage", st.url(s(u, "headImage")));
		r.addProperty("smallHeadImage", st.url(smallHead(u)));
		JsonArray images = new JsonArray();
		for (JsonElement e : m.has("images") ? m.getAsJsonArray("images") : new JsonArray()) {
			String url = st.url(e.getAsString());
			images.add(obj("id", e.getAsString(), "thumImage", url, "originImage", url));
		}
		r.add("images", images);
		JsonObject w = st.find("works", "worksId", s(m, "worksId"));
		if (w != null) r.add("works", smallWorks(w));
		r.addProperty("commentCount", st.count("comments", "micropostId", s(m, "id")));
		r.addProperty("dotGoodCount", st.count("micropostLikes", "micropostId", s(m, "id")));
		return r;
	}

	JsonObject message(JsonObject m) {
		JsonObject r = pick(m, "type", "resType", "resId", "time", "content");
		r.addProperty("id", Long.parseLong(s(m, "id")));
		return r;
	}

	private List<JsonObject> ads() {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject a : st.where("ads", null, null)) {
			JsonObject v = pick(a, "id", "href", "title");
			v.addProperty("img_src", st.url(s(a, "picture")));
			v.addProperty("needLogin", "true".equals(s(a, "needLogin")));
			r.add(v);
		}
		return r;
	}

	/** The resource tree below parentId; Works nodes take missing title/logo from the work. */
	List<JsonObject> resources(String parentId) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject n : st.where("resources", "parentId", parentId)) {
			JsonObject v = n.deepCopy();
			JsonObject w = "Works".equals(s(n, "type")) ? st.find("works", "worksId", s(n, "id")) : null;
			if (w != null && s(n, "title").isEmpty()) v.addProperty("title", s(w, "name"));
			if (w != null && s(n, "logo").isEmpty()) v.addProperty("logo", s(w, "logo"));
			v = withUrls(v, "icon", "logo");
			List<JsonObject> children = resources(s(n, "id"));
			if (!children.isEmpty()) v.add("children", GSON.toJsonTree(children));
			r.add(v);
		}
		return r;
	}

	// ---- helpers ----

	boolean follows(String followerId, String followeeId) {
		for (JsonObject f : st.where("follows", "followerId", followerId))
			if (s(f, "followeeId").equals(followeeId)) return true;
		return false;
	}

	/** Whether a relation (e.g. favorites userId/worksId) holds the pair. */
	boolean has(String coll, String k1, String v1, String k2, String v2) {
		for (JsonObject o : st.where(coll, k1, v1))
			if (s(o, k2).equals(v2)) return true;
		return false;
	}

	static String smallHead(JsonObject u) {
		return s(u, "smallHeadImage").isEmpty() ? s(u, "headImage") : s(u, "smallHeadImage");
	}

	/** Later entries are newer (new objects are appended). */
	static <T> List<T> newestFirst(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	static <T> List<T> page(List<T> all, int page) {
		int from = Math.min((page - 1) * PAGE_SIZE, all.size());
		return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
	}

	/** A copy of o with the named picture members turned into URLs. */
	JsonObject withUrls(JsonObject o, String... keys) {
		JsonObject r = o.deepCopy();
		for (String k : keys) r.addProperty(k, st.url(s(o, k)));
		return r;
	}

	/** The listed members of o ("" for absent ones). */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			JsonElement e = o.get(k);
			r.add(k, e == null || e.isJsonNull() ? GSON.toJsonTree("") : e.deepCopy());
		}
		return r;
	}

	/** A JSON object from key, value pairs; values go through Gson. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return o;
	}
}
