// Stand-in for the app's API gateway: income, bills, bank card, cash out.
package gateway;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static gateway.Api.obj;
import static gateway.State.s;

/**
 * Money entries {userId, kind income|bill|withdraw, incomeType, worksId, amount, time}: income and
 * bill entries come from paid orders and rewards (Purchases) or the seed; withdrawCash adds withdraw
 * entries. The balance is income less withdrawn; the bank card lives on the user.
 */
final class Earnings {
	private Earnings() {
	}

	static void register(Api api, State st) {
		// the total is the balance: InComeActivity hands it to CashOutActivity as the amount available
		api.on("telmerex.user.incomeMoney", c -> {
			JsonObject r = obj("totalIncomeMoney", balance(st, c.me()));
			for (String bucket : new String[]{"auth", "download", "sourcePicture", "reward"})
				r.addProperty(bucket + "IncomeMoney", 0f);
			for (JsonObject m : entries(st, c.uid, "income")) {
				String bucket = bucket(s(m, "incomeType"));
				r.addProperty(bucket, r.get(bucket).getAsFloat() + m.get("amount").getAsFloat());
			}
			return r;
		});
		// income and withdrawals (negative), newest first
		api.on("telmerex.user.incomeMoneyDetail", c -> {
			c.me();
			List<JsonObject> r = new ArrayList<>();
			for (JsonObject m : Api.page(Api.newestFirst(entries(st, c.uid, "income", "withdraw")), c.page()))
				r.add(item(st, m, "withdraw".equals(s(m, "kind"))));
			return obj("page", c.page(), "incomeDetails", r);
		});
		// what the caller paid (negative), newest first, and their sum
		api.on("telmerex.user.billMoneyDetail", c -> {
			c.me();
			List<JsonObject> all = Api.newestFirst(entries(st, c.uid, "bill")), r = new ArrayList<>();
			float total = 0;
			for (JsonObject m : all) total -= m.get("amount").getAsFloat();
			for (JsonObject m : Api.page(all, c.page())) r.add(item(st, m, true));
			return obj("page", c.page(), "billDetails", r, "total", total);
		});
		// the holder's name and certificate come from the real-name verification
		api.on("telmerex.user.getMusicPerson", c -> {
			JsonObject u = c.me();
			return obj("name", s(u, "realName"), "bank", s(u, "bank"), "bankAccount", s(u, "bankAccount"),
					"certificateType", s(u, "idCard").isEmpty() ? "" : "身份证", "certificateNumber", s(u, "idCard"));
		});
		api.on("telmerex.user.addBankAccount", c -> {
			JsonObject u = c.me();
			if (c.s("bank").trim().isEmpty() || c.s("bankAccount").trim().isEmpty())
				throw new Api.Fail(Api.BAD_REQUEST, "请填写开户银行和银行卡号");
			u.addProperty("bank", c.s("bank").trim());
			u.addProperty("bankAccount", c.s("bankAccount").trim());
			c.info = "银行卡已绑定";
			return null;
		});
		api.on("telmerex.user.delBankAccount", c -> {
			JsonObject u = c.me();
			u.remove("bank");
			u.remove("bankAccount");
			c.info = "银行卡已解除绑定";
			return null;
		});
		api.on("telmerex.user.withdrawCash", c -> {
			JsonObject u = c.me();
			float money, balance = balance(st, u);
			try {
				money = Float.parseFloat(c.s("money").trim());
			} catch (NumberFormatException e) {
				money = 0;
			}
			if (s(u, "bankAccount").isEmpty()) throw new Api.Fail(Api.FAILED, "请先绑定银行卡");
			if (!(money > 0)) throw new Api.Fail(Api.BAD_REQUEST, "请输入提现金额");
			if (cents(money) > cents(balance)) throw new Api.Fail(Api.FAILED, "提现金额超出余额");
			// Here a withdrawal is only a new in-memory entry that lowers the balance at once; no
			// money goes to the bound card, as it would through the real gateway's cash-out.
			st.add("money", obj("userId", c.uid, "kind", "withdraw", "incomeType", "Withdraw", "worksId", "",
					"amount", money, "time", State.now(), "bank", s(u, "bank"), "bankAccount", s(u, "bankAccount")));
			c.info = "提现申请已提交";
			return obj("balance", balance - money);
		});
	}

	private static List<JsonObject> entries(State st, String uid, String... kinds) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject m : st.where("money", "userId", uid))
			for (String kind : kinds)
				if (kind.equals(s(m, "kind"))) r.add(m);
		return r;
	}

	/** Income less what was withdrawn (also getUserData's incomeMoney). */
	static float balance(State st, JsonObject u) {
		float b = 0;
		for (JsonObject m : entries(st, s(u, "userId"), "income", "withdraw"))
			b += ("income".equals(s(m, "kind")) ? 1 : -1) * m.get("amount").getAsFloat();
		return b;
	}

	private static long cents(float money) {
		return Math.round(money * 100.0);
	}

	/** incomeMoney's field for an income type: purchases by priceType (Auth, Download, MasterCopy) and rewards. */
	private static String bucket(String incomeType) {
		String t = incomeType.toLowerCase();
		if (t.contains("reward")) return "rewardIncomeMoney";
		if (t.contains("download")) return "downloadIncomeMoney";
		if (t.contains("master") || t.contains("source") || t.contains("picture")) return "sourcePictureIncomeMoney";
		return "authIncomeMoney";
	}

	/** An entry as the DetailItem / Item of the detail lists; outgoing money is negative. */
	private static JsonObject item(State st, JsonObject m, boolean out) {
		JsonObject w = st.find("works", "worksId", s(m, "worksId"));
		String account = s(m, "bankAccount");
		String name = w != null ? s(w, "name") : "Withdraw".equals(s(m, "incomeType"))
				? "提现到" + s(m, "bank") + "（尾号" + account.substring(Math.max(0, account.length() - 4)) + "）" : "";
		return obj("incomeType", s(m, "incomeType"), "worksId", s(m, "worksId"), "worksName", name,
				"worksImage", w == null ? "" : st.url(s(w, "logo")), "incomeTime", s(m, "time"),
				"incomeMoney", (out ? -1 : 1) * m.get("amount").getAsFloat());
	}
}
