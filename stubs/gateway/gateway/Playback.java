// Stand-in for the app's API gateway: songs for the player, author info, likes of works.
package gateway;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static gateway.Api.obj;
import static gateway.State.s;

final class Playback {
	/** Seconds each lyric line of a song is sung for, as the stand-in times them. */
	static final int LINE_SECONDS = 5;

	private Playback() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.view.songView", c -> obj("songInfo", songInfo(api, st, work(st, c.s("workId")), c.uid,
				"ShortWorks".equals(c.s("type")))));
		api.on("telmerex.works.getAuthorInfo", c -> {
			JsonObject w = work(st, c.s("workId")), u = st.find("users", "userId", s(w, "authorId"));
			List<JsonObject> workses = new ArrayList<>();
			for (JsonObject o : Api.newestFirst(st.where("works", "authorId", s(w, "authorId"))))
				if ("Pass".equals(s(o, "status"))) workses.add(api.simpleWorks(o, c.uid));
			return obj("workId", s(w, "worksId"), "name", s(u, "nickName"), "headImage", st.url(s(u, "headImage")),
					"desc", s(u, "introduction"), "workses", workses);
		});
		api.on("telmerex.works.dotGood", c -> {
			JsonObject w = work(st, c.s("worksId")), me = c.me();
			if (!api.has("workLikes", "userId", s(me, "userId"), "worksId", s(w, "worksId")))
				st.add("workLikes", obj("userId", s(me, "userId"), "worksId", s(w, "worksId")));
			return obj("works", api.works(w));
		});
	}

	private static JsonObject work(State st, String worksId) {
		JsonObject w = st.find("works", "worksId", worksId);
		if (w == null) throw new Api.Fail(Api.BAD_REQUEST, "作品不存在");
		return w;
	}

	/** SongInfo: the work as the caller sees it, what the caller may do with it, and the URL of its audio. */
	private static JsonObject songInfo(Api api, State st, JsonObject w, String uid, boolean shortClip) {
		JsonObject r = api.simpleWorks(w, uid), author = st.find("users", "userId", s(w, "authorId"));
		boolean friend = uid.equals(s(w, "authorId")) || api.follows(uid, s(w, "authorId")) && api.follows(s(w, "authorId"), uid);
		boolean canPlay = !"Friend".equals(s(w, "musicListenPrivileges")) || friend;
		boolean canLyric = !"Friend".equals(s(w, "lyricPrivileges")) || friend;
		r.addProperty("author", s(author, "nickName"));
		r.addProperty("authorHead", st.url(Api.smallHead(author)));
		r.addProperty("publishTime", s(w, "createDate"));
		r.addProperty("canPlay", canPlay);
		r.addProperty("unplayReasons", canPlay ? "" : "作者只允许好友试听这个作品");
		r.addProperty("canDisplayLyric", canLyric);
		r.addProperty("unDisplayLyric", canLyric ? "" : "作者只允许好友查看歌词");
		boolean sung = !"Lyric".equals(s(w, "type"));
		r.addProperty("lyric", !canLyric ? "" : sung ? timed(s(w, "lyric")) : s(w, "lyric"));
		r.addProperty("playUrl", canPlay && sung ? st.url(audio(st, w, shortClip)) : "");
		r.addProperty("isAuthorization", Purchases.bought(st, uid, w, "Auth"));
		r.addProperty("isDownloadNeedPurchase", Purchases.price(w, "Download") > 0 && !Purchases.bought(st, uid, w, "Download"));
		r.addProperty("isViewSourcePictureNeedPurchase", Purchases.price(w, "MasterCopy") > 0 && !Purchases.bought(st, uid, w, "MasterCopy"));
		r.add("priceSet", Api.prices(w));
		return r;
	}

	/** Plain lyric lines of a song get LRC time tags, one line every LINE_SECONDS, so the player can follow them. */
	static String timed(String lyric) {
		if (lyric.isEmpty() || lyric.matches("(?s).*\\[\\d+:\\d+.*")) return lyric;
		String[] lines = lyric.split("\n");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lines.length; i++)
			b.append(String.format("[%02d:%02d.00]%s\n", i * LINE_SECONDS / 60, i * LINE_SECONDS % 60, lines[i]));
		return b.toString();
	}

	/** The work's audio (Purchases.audio); for a short clip, its uploaded singing segment when it has one. */
	private static String audio(State st, JsonObject w, boolean shortClip) {
		JsonObject contents = w.has("contents") ? w.getAsJsonObject("contents") : new JsonObject();
		if (shortClip && contents.has("singingSegment") && !s(contents.getAsJsonObject("singingSegment"), "file").isEmpty())
			return s(contents.getAsJsonObject("singingSegment"), "file");
		return Purchases.audio(st, w);
	}
}
