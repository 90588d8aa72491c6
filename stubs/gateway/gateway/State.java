// Stand-in for the app's API gateway: the server's in-memory state (users, tokens, works, playlists,
// microposts, comments, messages, money, ...), loaded from seed.json and kept as Gson JSON trees.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collections are JSON arrays of objects under db (e.g. db.users, db.works); a missing one is
 * created empty on first use, so a new method only has to name the collection it needs.
 */
final class State {
	/** Lifetime of issued tokens in seconds (the client needs it to be > 0). */
	static final long TOKEN_SECONDS = 30L * 24 * 3600;

	/** A stored file, served at /files/<name>. */
	static final class Blob {
		final byte[] bytes;
		final String contentType;

		Blob(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	final JsonObject db;
	final String base;
	final Map<String, Blob> files = new ConcurrentHashMap<>();
	private long seq = 1000; // ids the server makes; seed ids stay below

	/** {base} in the seed text becomes this server's http://127.0.0.1:port. */
	State(String seedJson, String base) {
		this.base = base;
		db = JsonParser.parseString(seedJson.replace("{base}", base)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : obj("pictures").entrySet())
			files.put(e.getKey(), new Blob(png(e.getValue().getAsString()), "image/png"));
		for (Map.Entry<String, JsonElement> e : obj("pages").entrySet())
			files.put(e.getKey(), new Blob(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
		db.add("tokens", new JsonObject());
	}

	// ---- collections ----

	JsonArray list(String name) {
		if (!db.has(name)) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	JsonObject obj(String name) {
		if (!db.has(name)) db.add(name, new JsonObject());
		return db.getAsJsonObject(name);
	}

	/** The objects of a collection whose key equals value (all of them when key is null). */
	List<JsonObject> where(String coll, String key, String value) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : list(coll))
			if (key == null || value.equals(s(e.getAsJsonObject(), key))) r.add(e.getAsJsonObject());
		return r;
	}

	JsonObject find(String coll, String key, String value) {
		List<JsonObject> r = where(coll, key, value);
		return r.isEmpty() ? null : r.get(0);
	}

	int count(String coll, String key, String value) {
		return where(coll, key, value).size();
	}

	JsonObject add(String coll, JsonObject o) {
		list(coll).add(o);
		return o;
	}

	String nextId() {
		return String.valueOf(++seq);
	}

	// ---- values ----

	/** A string member, "" when absent or null. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A file name (seed picture or upload) as the URL this server serves it at. */
	String url(String name) {
		if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) return name;
		return base + "/files/" + name;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// ---- tokens: token -> {userId ("0" = anonymous), issuedAt, expiresIn} ----

	String issueToken(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		JsonObject t = new JsonObject();
		t.addProperty("userId", userId);
		t.addProperty("issuedAt", System.currentTimeMillis());
		t.addProperty("expiresIn", TOKEN_SECONDS);
		obj("tokens").add(token, t);
		return token;
	}

	/** The user id the token stands for, or null for an unknown or expired token. */
	String tokenUser(String token) {
		JsonElement e = obj("tokens").get(token == null ? "" : token);
		if (e == null) return null;
		JsonObject t = e.getAsJsonObject();
		if (System.currentTimeMillis() - t.get("issuedAt").getAsLong() >= t.get("expiresIn").getAsLong() * 1000) return null;
		return s(t, "userId");
	}

	// ---- pictures ----

	/** A small solid-colour PNG; spec is "#RRGGBB" or "#RRGGBB WxH". */
	static byte[] png(String spec) {
		String[] p = spec.trim().split("\\s+");
		int w = 64, h = 64;
		if (p.length > 1) {
			String[] wh = p[1].split("x");
			w = Integer.parseInt(wh[0]);
			h = Integer.parseInt(wh[1]);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(p[0]));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
