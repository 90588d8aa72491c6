// Stand-in for the app's API gateway: songs for the player, author info, likes of works.
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static gateway.Api.obj;
import static gateway.State.s;

final class Playback {
	/** Seconds of the audio the stand-in makes for a work with no recording of its own; a short clip is 10. */
	static final int SONG_SECONDS = 20, SHORT_SECONDS = 10;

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
		String id = s(w, "worksId");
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
		r.addProperty("lyric", !canLyric ? "" : sung ? timed(s(w, "lyric"), shortClip ? SHORT_SECONDS : SONG_SECONDS) : s(w, "lyric"));
		r.addProperty("playUrl", canPlay && sung ? st.url(audio(st, w, shortClip)) : "");
		r.addProperty("isAuthorization", bought(st, uid, id, "Auth"));
		r.addProperty("isDownloadNeedPurchase", price(w, "Download") > 0 && !bought(st, uid, id, "Auth") && !bought(st, uid, id, "Download"));
		r.addProperty("isViewSourcePictureNeedPurchase", price(w, "Original") > 0 && !bought(st, uid, id, "Auth") && !bought(st, uid, id, "MasterCopy"));
		r.add("priceSet", Api.prices(w));
		return r;
	}

	private static boolean bought(State st, String uid, String worksId, String priceType) {
		for (JsonObject p : st.where("purchases", "userId", uid))
			if (s(p, "worksId").equals(worksId) && s(p, "priceType").equals(priceType)) return true;
		return false;
	}

	/** The highest price of the work's price categories whose name holds the word (MusicDownload, ComposeOriginal, ...). */
	private static float price(JsonObject w, String word) {
		float p = 0;
		if (w.has("priceSet"))
			for (java.util.Map.Entry<String, JsonElement> e : w.getAsJsonObject("priceSet").entrySet())
				if (e.getKey().contains(word)) p = Math.max(p, e.getValue().getAsFloat());
		return p;
	}

	/** Plain lyric lines of a song get LRC time tags spread over its audio, so the player can follow them. */
	static String timed(String lyric, int seconds) {
		if (lyric.isEmpty() || lyric.matches("(?s).*\\[\\d+:\\d+.*")) return lyric;
		String[] lines = lyric.split("\n");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			int ms = i * seconds * 1000 / lines.length;
			b.append(String.format("[%02d:%02d.%02d]%s\n", ms / 60000, ms / 1000 % 60, ms % 1000 / 10, lines[i]));
		}
		return b.toString();
	}

	/**
	 * The file name of the work's audio: its uploaded singing (or singing segment for a short clip),
	 * else a tone the stand-in makes and serves, one pitch a work.
	 */
	private static String audio(State st, JsonObject w, boolean shortClip) {
		JsonObject contents = w.has("contents") ? w.getAsJsonObject("contents") : new JsonObject();
		String slot = shortClip ? "singingSegment" : "singing";
		if (contents.has(slot) && !s(contents.getAsJsonObject(slot), "file").isEmpty()) return s(contents.getAsJsonObject(slot), "file");
		String name = "works" + s(w, "worksId") + (shortClip ? "-short" : "") + ".wav";
		if (!st.files.containsKey(name))
			st.files.put(name, new State.Blob(wav(220 + Math.abs(s(w, "worksId").hashCode()) % 440, shortClip ? SHORT_SECONDS : SONG_SECONDS), "audio/wav"));
		return name;
	}

	/** A mono 8 kHz 8-bit PCM WAV of a sine tone. */
	static byte[] wav(int hz, int seconds) {
		int rate = 8000, n = rate * seconds;
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
		out.writeBytes("RIFF".getBytes());
		le(out, 36 + n, 4);
		out.writeBytes("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2); // PCM
		le(out, 1, 2); // mono
		le(out, rate, 4);
		le(out, rate, 4); // bytes a second
		le(out, 1, 2); // block align
		le(out, 8, 2); // bits a sample
		out.writeBytes("data".getBytes());
		le(out, n, 4);
		for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) out.write(v >> (8 * i) & 0xff);
	}
}
