// Stand-in for the app's API gateway: downloads, purchases, rewards, payments, reports, shares.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static gateway.Api.obj;
import static gateway.State.s;

/**
 * A paid item (works.purchase priceType Auth / MasterCopy / Download, or works.reward) becomes a
 * product; pay.alipay / pay.wxpay open an unpaid order for it; only the order's notify, which the
 * app sends once the payment client reported it paid, marks it paid, records the purchase and
 * books the author's income and the buyer's bill.
 */
final class Purchases {
	/** The privilegeSet categories (PublishActivity) a priceType buys, by work type. */
	private static final Map<String, Map<String, String>> CATEGORIES = Map.of(
			"Auth", Map.of("Lyric", "Lyric", "Compose", "Compose"),
			"MasterCopy", Map.of("Compose", "ComposeOriginal", "Music", "LyricComposeOriginal"),
			"Download", Map.of("Music", "MusicDownload", "Compose", "MelodyDownload"));
	/** Collections a report's resType names, with their id member. */
	private static final Map<String, String[]> REPORTED = Map.of(
			"Works", new String[]{"works", "worksId"},
			"Playlist", new String[]{"playlists", "playlistId"},
			"Micropost", new String[]{"microposts", "id"},
			"Micropost_Comment", new String[]{"comments", "id", "worksComments", "id"});

	private Purchases() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.works.getDownloadUrl", c -> {
			JsonObject w = work(st, c.s("workId"));
			float price = price(w, "Download");
			boolean require = price > 0 && !bought(st, c.uid, w, "Download");
			return obj("requirePurchase", require, "price", String.valueOf(price), "downloadUrl", require ? "" : st.url(audio(st, w)));
		});
		api.on("telmerex.works.downloadNotify", c -> {
			JsonObject w = work(st, c.s("workId"));
			if (!api.has("downloads", "userId", c.uid, "worksId", s(w, "worksId")))
				st.add("downloads", obj("userId", c.uid, "worksId", s(w, "worksId"), "time", State.now()));
			return obj("downloadTotal", String.valueOf(st.count("downloads", "worksId", s(w, "worksId"))));
		});
		api.on("telmerex.works.getSourcePictures", c -> {
			JsonObject w = work(st, c.s("workId"));
			float price = price(w, "MasterCopy");
			boolean require = price > 0 && !bought(st, c.uid, w, "MasterCopy");
			JsonArray pictures = new JsonArray();
			if (!require && w.has("sourcePictures"))
				for (JsonElement e : w.getAsJsonArray("sourcePictures")) pictures.add(st.url(e.getAsString()));
			return obj("requirePurchase", require, "price", String.valueOf(price), "pictures", pictures);
		});
		api.on("telmerex.works.getWorksAuth", c -> {
			JsonObject w = work(st, c.s("workId"));
			float price = price(w, "Auth");
			boolean require = price > 0 && !bought(st, c.uid, w, "Auth");
			// A free authorization is granted to a logged-in caller on asking.
			if (!require && !"0".equals(c.uid) && !bought(st, c.uid, w, "Auth"))
				st.add("purchases", obj("userId", c.uid, "worksId", s(w, "worksId"), "priceType", "Auth"));
			return obj("price", String.valueOf(price), "requirePurchase", require);
		});
		api.on("telmerex.works.purchase", c -> {
			c.me();
			JsonObject w = work(st, c.s("worksId"));
			String type = c.s("priceType");
			if (!CATEGORIES.containsKey(type)) throw new Api.Fail(Api.BAD_REQUEST, "未知的购买类型");
			float price = price(w, type);
			if (price <= 0) throw new Api.Fail(Api.FAILED, "该作品无需购买");
			if (bought(st, c.uid, w, type)) throw new Api.Fail(Api.FAILED, "您已购买过");
			return product(st, c.uid, w, type, price);
		});
		api.on("telmerex.works.reward", c -> {
			c.me();
			JsonObject w = work(st, c.s("worksId"));
			float money;
			try {
				money = Float.parseFloat(c.s("money"));
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (money < 1 || money > 2000) throw new Api.Fail(Api.FAILED, "打赏金额须在1到2000元之间");
			return product(st, c.uid, w, "Reward", money);
		});
		api.on("telmerex.pay.alipay", c -> {
			JsonObject o = order(st, c, "alipay");
			JsonObject p = st.find("products", "productId", s(o, "productId"));
			// The order string carries no sign or sign_type field in this stub, and its partner is
			// a fixed text; the order string that Alipay's mobile payment SDK takes must end with
			// a signature made with the merchant's key.
			String info = "partner=\"stand-in\"&out_trade_no=\"" + s(o, "orderCode") + "\"&subject=\"" + s(p, "subject")
					+ "\"&total_fee=\"" + String.format("%.2f", p.get("amount").getAsFloat()) + "\"";
			return obj("orderInfo", info, "orderCode", s(o, "orderCode"));
		});
		api.on("telmerex.pay.wxpay", c -> {
			JsonObject o = order(st, c, "wxpay");
			String nonce = java.util.UUID.randomUUID().toString().replace("-", "");
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			String prepayId = "wx" + s(o, "orderCode");
			// The sign here is the hex of Java's String.hashCode over the prepay id, nonce and
			// time, and appid is empty; WeChat Pay's app payment instead expects appid, and a sign
			// computed with the merchant's key over the sorted request fields.
			return obj("orderCode", s(o, "orderCode"), "partnerid", "stand-in", "prepayId", prepayId, "appid", "",
					"packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", time,
					"sign", Integer.toHexString((prepayId + nonce + time).hashCode()));
		});
		api.on("telmerex.pay.alipayNotify", c -> notify(st, c, "alipay"));
		api.on("telmerex.pay.wxpayNotify", c -> notify(st, c, "wxpay"));
		api.on("telmerex.commons.accusation", c -> accuse(st, c, c.s("resType"), c.s("resId")));
		api.on("telmerex.works.accusation", c -> accuse(st, c, "Works", c.s("worksId")));
		api.on("telmerex.commons.getShare", c -> share(api, st, c.s("shareType"), c.s("id")));
	}

	private static JsonObject work(State st, String worksId) {
		JsonObject w = st.find("works", "worksId", worksId);
		if (w == null) throw new Api.Fail(Api.FAILED, "作品不存在");
		return w;
	}

	/** The work's price for a priceType: its privilegeSet category for the work's type, 0 when none. */
	static float price(JsonObject w, String priceType) {
		String category = CATEGORIES.getOrDefault(priceType, Map.of()).get(s(w, "type"));
		JsonObject prices = w.has("priceSet") ? w.getAsJsonObject("priceSet") : new JsonObject();
		return category != null && prices.has(category) ? prices.get(category).getAsFloat() : 0;
	}

	/** Whether the user holds a purchase of the work's priceType (its author needs none). */
	static boolean bought(State st, String uid, JsonObject w, String priceType) {
		for (JsonObject p : st.where("purchases", "userId", uid))
			if (s(p, "worksId").equals(s(w, "worksId")) && s(p, "priceType").equals(priceType)) return true;
		return s(w, "authorId").equals(uid);
	}

	private static JsonObject product(State st, String uid, JsonObject w, String kind, float amount) {
		String id = st.nextId();
		String subject = ("Reward".equals(kind) ? "打赏" : "购买") + "《" + s(w, "name") + "》";
		st.add("products", obj("productId", id, "buyerId", uid, "worksId", s(w, "worksId"), "kind", kind, "amount", amount, "subject", subject));
		return obj("productId", id);
	}

	/** A new unpaid order for the caller's product. */
	private static JsonObject order(State st, Api.Call c, String channel) {
		c.me();
		JsonObject p = st.find("products", "productId", c.s("productId"));
		if (p == null || !s(p, "buyerId").equals(c.uid)) throw new Api.Fail(Api.FAILED, "商品不存在");
		return st.add("orders", obj("orderCode", st.nextId(), "productId", s(p, "productId"), "channel", channel, "status", "Unpaid"));
	}

	/** The payment client reported the order paid: the purchase counts and the money is booked. */
	private static Object notify(State st, Api.Call c, String channel) {
		c.me();
		JsonObject o = st.find("orders", "orderCode", c.s("orderCode"));
		JsonObject p = o == null ? null : st.find("products", "productId", s(o, "productId"));
		if (p == null || !s(p, "buyerId").equals(c.uid) || !channel.equals(s(o, "channel")))
			throw new Api.Fail(Api.FAILED, "订单不存在");
		if (!"Unpaid".equals(s(o, "status"))) throw new Api.Fail(Api.FAILED, "订单已处理");
		o.addProperty("status", "Paid");
		String worksId = s(p, "worksId"), kind = s(p, "kind");
		if (!"Reward".equals(kind))
			st.add("purchases", obj("userId", c.uid, "worksId", worksId, "priceType", kind));
		float amount = p.get("amount").getAsFloat();
		String author = s(st.find("works", "worksId", worksId), "authorId");
		st.add("money", obj("userId", author, "kind", "income", "incomeType", kind, "worksId", worksId, "amount", amount, "time", State.now()));
		st.add("money", obj("userId", c.uid, "kind", "bill", "incomeType", kind, "worksId", worksId, "amount", amount, "time", State.now()));
		return null;
	}

	private static Object accuse(State st, Api.Call c, String resType, String resId) {
		if (c.s("type").trim().isEmpty()) throw new Api.Fail(Api.FAILED, "请选择举报分类");
		String[] where = REPORTED.get(resType);
		boolean found = false;
		for (int i = 0; where != null && i < where.length; i += 2) found |= st.find(where[i], where[i + 1], resId) != null;
		if (!found) throw new Api.Fail(Api.FAILED, "举报的内容不存在");
		st.add("accusations", obj("id", st.nextId(), "userId", c.uid, "resType", resType, "resId", resId, "type", c.s("type"),
				"content", c.s("content"), "contact", c.s("contact"), "time", State.now()));
		return null;
	}

	/** What a share shows, from the work, post, page, show or banner it names. */
	private static Object share(Api api, State st, String type, String id) {
		String title, desc, image, playUrl = "";
		JsonObject w = st.find("works", "worksId", id), m = st.find("microposts", "id", id);
		JsonObject r = "Works".equals(type) ? w : "Micropost".equals(type) ? m : find(st, id, "resources", "shows", "ads");
		if (r == null) throw new Api.Fail(Api.FAILED, "分享的内容不存在");
		if (r == w) {
			title = s(w, "name");
			desc = s(st.find("users", "userId", s(w, "authorId")), "nickName") + "：" + s(w, "describe");
			image = s(w, "logo");
			playUrl = st.url(audio(st, w));
		} else if (r == m) {
			JsonObject post = api.micropost(m);
			title = s(post, "userName") + "的动态";
			desc = s(post, "content");
			JsonArray images = post.getAsJsonArray("images");
			image = images.size() > 0 ? s(images.get(0).getAsJsonObject(), "originImage") : s(post, "headImage");
		} else {
			title = s(r, "title");
			desc = s(r, "desc").isEmpty() ? title : s(r, "desc");
			image = s(r, "logo").isEmpty() ? s(r, "picture") : s(r, "logo");
			return obj("link", s(r, "url").isEmpty() ? s(r, "href") : s(r, "url"), "playUrl", "", "title", title, "desc", desc, "image", st.url(image));
		}
		String page = "share-" + type + "-" + id + ".html";
		st.files.put(page, new State.Blob(("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + desc + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
		return obj("link", st.url(page), "playUrl", playUrl, "title", title, "desc", desc, "image", st.url(image));
	}

	private static JsonObject find(State st, String id, String... colls) {
		for (String coll : colls) {
			List<JsonObject> r = st.where(coll, "id", id);
			if (!r.isEmpty()) return r.get(0);
		}
		return null;
	}

	/**
	 * The file a work's audio is in: its uploaded singing or melody file, else a generated
	 * one-second tone (8 kHz, 8-bit mono WAV) whose pitch follows the works id.
	 */
	static String audio(State st, JsonObject w) {
		JsonObject contents = w.has("contents") ? w.getAsJsonObject("contents") : new JsonObject();
		for (String slot : new String[]{"singing", "melody"})
			if (contents.has(slot) && contents.get(slot).isJsonObject() && !s(contents.getAsJsonObject(slot), "file").isEmpty())
				return s(contents.getAsJsonObject(slot), "file");
		String name = "works" + s(w, "worksId") + ".wav";
		if (!st.files.containsKey(name)) {
			int rate = 8000, n = rate;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
			le(out, 36 + n, 4);
			out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
			le(out, 16, 4);
			le(out, 1, 2); // PCM
			le(out, 1, 2); // mono
			le(out, rate, 4);
			le(out, rate, 4);
			le(out, 1, 2);
			le(out, 8, 2);
			out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
			le(out, n, 4);
			double hz = 220 + Math.abs(s(w, "worksId").hashCode() % 440);
			for (int i = 0; i < n; i++) out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
			st.files.put(name, new State.Blob(out.toByteArray(), "audio/wav"));
		}
		return name;
	}

	private static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) out.write(v >>> (8 * i));
	}
}
