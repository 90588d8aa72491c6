// Stand-in for the app's API gateway: a small HTTP server on 127.0.0.1 that reads requests the way
// BaseCmd sends them (the AES+Base64 "package", the MD5 "sign", the plain multipart uploadFile form)
// and answers {resCode, resInfo, result} from the in-memory State through the method table in Api.
package gateway;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Gateway {
	static final String AES_KEY = "REPLACE_WITH_32_CHAR_AES_KEY_XXX";
	/** The transformation com.telmerex.library.util.AESUtil uses, key = the key string's UTF-8 bytes. */
	static final String CIPHER = "AES/ECB/PKCS5Padding";
	static final String PARTNER_KEY = "PARTNER_KEY";
	static final String UPLOAD = "telmerex.commons.uploadFile";
	/** Keys genSign leaves out of the sign string. */
	private static final List<String> UNSIGNED = Arrays.asList("partner", "sign", "method", "ProtocolVersion");

	/** A file part of a multipart body. */
	static final class Part {
		final String fileName;
		final String contentType;
		final byte[] bytes;

		Part(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	final State state;
	private final Api api;

	private Gateway(HttpServer server, String seed) {
		this.server = server;
		// All data lives in this in-memory State, built from the seed text each time the server
		// starts, so every change is lost when the process stops, unlike the real gateway.
		this.state = new State(seed, "http://127.0.0.1:" + server.getAddress().getPort());
		this.api = new Api(state);
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "gateway");
			t.setDaemon(true);
			return t;
		});
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/** Starts on 127.0.0.1:port (0 = any free port), seeded from seed.json. */
	public static Gateway start(int port) {
		try {
			// Binds only to the loopback address, so this server answers only clients on the same
			// machine, unlike the app's real gateway, which the app reaches over the network; port
			// 0 lets the system pick a free port, which port() then reports.
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			Gateway g = new Gateway(server, readSeed());
			server.start();
			return g;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return state.base + "/gateway";
	}

	/** The user id a token stands for ("0" for a temporary one), or null for one it never issued. */
	public String tokenUser(String token) {
		synchronized (state) {
			return state.tokenUser(token);
		}
	}

	/** The texts the SMS stand-in sent to a phone (commons.sendVerifyCode's outbox), oldest first. */
	public List<String> outbox(String phone) {
		synchronized (state) {
			List<String> r = new ArrayList<>();
			for (JsonObject m : state.where("outbox", "phone", phone)) r.add(State.s(m, "text"));
			return r;
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		Gateway g = start(args.length > 0 ? Integer.parseInt(args[0]) : 9000);
		System.out.println("gateway stand-in listening at " + g.url());
		Thread.currentThread().join();
	}

	/** System property gateway.seed, else stubs/gateway/seed.json under the working directory, else /seed.json on the class path. */
	private static String readSeed() throws IOException {
		Path p = Paths.get(System.getProperty("gateway.seed", "stubs/gateway/seed.json"));
		if (Files.isRegularFile(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
		try (InputStream in = Gateway.class.getResourceAsStream("/seed.json")) {
			if (in == null) throw new IOException("seed.json not found (set -Dgateway.seed=<path>)");
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				State.Blob b = state.files.get(path.substring("/files/".length()));
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, b.contentType, b.bytes);
				return;
			}
			Map<String, String> form = new LinkedHashMap<>();
			Map<String, Part> parts = new LinkedHashMap<>();
			parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, type, form, parts);
			else if (body.length > 0) parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
			send(ex, 200, "application/json; charset=utf-8", call(form, parts).toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	// ---- protocol ----

	/** form holds the transport-decoded parameters: either "package" or, for uploadFile, the plain fields. */
	private JsonObject call(Map<String, String> form, Map<String, Part> parts) {
		Map<String, String> raw; // k -> v as the client signed it (v URL-encoded once)
		if (form.containsKey("package")) {
			try {
				raw = unpack(form.get("package"));
			} catch (Exception e) {
				return Api.envelope(Api.BAD_REQUEST, "无法解密package: " + e, null);
			}
		} else if (UPLOAD.equals(form.get("method"))) {
			raw = form;
		} else {
			return Api.envelope(Api.BAD_REQUEST, "缺少package参数", null);
		}
		if (!sign(raw).equalsIgnoreCase(String.valueOf(raw.get("sign"))))
			return Api.envelope(Api.BAD_SIGN, "签名错误", null);
		Map<String, String> params = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : raw.entrySet()) params.put(e.getKey(), urlDecode(e.getValue()));
		return api.dispatch(params.get("method"), params, parts);
	}

	/** Base64 -> AES -> "k1=v1&k2=v2..." with the values still URL-encoded. */
	static Map<String, String> unpack(String pkg) throws Exception {
		byte[] data = Base64.getMimeDecoder().decode(pkg.replace(' ', '+'));
		Cipher c = Cipher.getInstance(CIPHER);
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : new String(c.doFinal(data), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) m.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return m;
	}

	/** genSign: MD5 of the sorted "k=v" pairs each followed by "&", then the partner key. */
	static String sign(Map<String, String> raw) {
		List<String> l = new ArrayList<>();
		for (Map.Entry<String, String> e : raw.entrySet())
			if (!UNSIGNED.contains(e.getKey())) l.add(e.getKey() + "=" + e.getValue());
		Collections.sort(l);
		StringBuilder s = new StringBuilder();
		for (String kv : l) s.append(kv).append('&');
		s.append(PARTNER_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String urlDecode(String v) {
		return URLDecoder.decode(v, StandardCharsets.UTF_8);
	}

	private static void parseUrlEncoded(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)");

	/** Plain fields go to form, parts with a filename to parts. */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> form, Map<String, Part> parts) {
		String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // skip CRLF (or the "--" that ends the body)
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, crlf2, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // drop the CRLF before the delimiter
			Matcher name = NAME.matcher(head), file = FILENAME.matcher(head), type = PART_TYPE.matcher(head);
			if (name.find()) {
				if (file.find())
					parts.put(name.group(1), new Part(file.group(1), type.find() ? type.group(1).trim() : null, content));
				else
					form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
