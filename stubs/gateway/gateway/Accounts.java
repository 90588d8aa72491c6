// Stand-in for the app's API gateway: log in, register, verify codes, passwords, profile, tags, verification.
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import static gateway.Api.obj;
import static gateway.State.s;

final class Accounts {
	/** A code is good for ten minutes after it is sent. */
	static final long CODE_MILLIS = 10 * 60 * 1000L;
	private static final SecureRandom RANDOM = new SecureRandom();

	private Accounts() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.user.login", c -> {
			JsonObject u = st.find("users", "userName", c.s("userName"));
			if (u == null || !s(u, "password").equals(c.s("password"))) throw new Api.Fail(Api.FAILED, "用户名或密码错误");
			return signedIn(api, st, u);
		});
		api.on("telmerex.user.threepartLogin", c -> {
			String type = c.s("loginType"), id = !c.s("unionId").isEmpty() ? c.s("unionId") : !c.s("openId").isEmpty() ? c.s("openId") : c.s("usid");
			if (type.isEmpty() || id.isEmpty()) throw new Api.Fail(Api.FAILED, "第三方账号信息不完整");
			JsonObject u = null;
			for (JsonObject b : st.where("thirdParty", "loginType", type))
				if (s(b, "openId").equals(id)) u = st.find("users", "userId", s(b, "userId"));
			if (u == null) {
				u = st.add("users", obj("userId", st.nextId(), "userName", "", "phone", "", "password", "", "nickName", c.s("userName"),
						"headImage", c.s("iconURL"), "userType", "PublicUser", "verifyStatus", "", "musicPersonVerifyStatus", "",
						"tags", new JsonArray(), "point", "0", "registerTime", State.now()));
				st.add("thirdParty", obj("userId", s(u, "userId"), "loginType", type, "openId", id));
			}
			return signedIn(api, st, u);
		});
		api.on("telmerex.commons.sendVerifyCode", c -> {
			String phone = c.s("phone"), type = c.s("codeType");
			if (!phone.matches("1\\d{10}")) throw new Api.Fail(Api.FAILED, "请输入正确的手机号");
			boolean used = st.find("users", "phone", phone) != null;
			if (used && !"FINDPASSWORD".equals(type)) throw new Api.Fail(Api.FAILED, "该手机号已被使用");
			if (!used && "FINDPASSWORD".equals(type)) throw new Api.Fail(Api.FAILED, "该手机号未注册");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.list("verifyCodes").remove(code(st, phone, type)); // a new code makes the earlier one stale
			st.add("verifyCodes", obj("phone", phone, "codeType", type, "code", code, "sentAt", System.currentTimeMillis(), "verified", false));
			st.add("outbox", obj("phone", phone, "text", "【音乐】您的验证码是" + code + "，10分钟内有效。", "time", State.now()));
			return null;
		});
		api.on("telmerex.commons.checkVerifyCode", c -> {
			JsonObject v = code(st, c.s("phone"), c.s("codeType"));
			if (v == null || !s(v, "code").equals(c.s("verifyCode"))) throw new Api.Fail(Api.FAILED, "验证码错误");
			if (System.currentTimeMillis() - v.get("sentAt").getAsLong() > CODE_MILLIS) throw new Api.Fail(Api.FAILED, "验证码已过期，请重新获取");
			v.addProperty("verified", true);
			return null;
		});
		api.on("telmerex.user.register", c -> {
			String phone = c.s("userName");
			verified(st, phone, "REGISTER");
			if (st.find("users", "userName", phone) != null) throw new Api.Fail(Api.FAILED, "该手机号已注册");
			password(c.s("password"));
			JsonObject u = st.add("users", obj("userId", st.nextId(), "userName", phone, "phone", phone, "password", c.s("password"),
					"nickName", c.s("nickName").isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(7) : c.s("nickName"),
					"headImage", "", "userType", "PublicUser", "verifyStatus", "", "musicPersonVerifyStatus", "",
					"tags", new JsonArray(), "point", "0", "recommend", c.s("recommend"), "registerTime", State.now()));
			st.list("verifyCodes").remove(code(st, phone, "REGISTER"));
			c.info = "注册成功";
			return signedIn(api, st, u);
		});
		api.on("telmerex.user.changePassword", c -> {
			verified(st, c.s("phone"), "FINDPASSWORD");
			JsonObject u = st.find("users", "phone", c.s("phone"));
			if (u == null) throw new Api.Fail(Api.FAILED, "该手机号未注册");
			u.addProperty("password", password(c.s("password")));
			st.list("verifyCodes").remove(code(st, c.s("phone"), "FINDPASSWORD"));
			c.info = "密码已重置，请重新登录";
			return null;
		});
		api.on("telmerex.user.verifyPhone", c -> {
			JsonObject u = c.me();
			String phone = c.s("phone");
			verified(st, phone, "VERIFYPHONE");
			if (st.find("users", "phone", phone) != null) throw new Api.Fail(Api.FAILED, "该手机号已被使用");
			u.addProperty("password", password(c.s("password")));
			u.addProperty("phone", phone);
			u.addProperty("userName", phone);
			st.list("verifyCodes").remove(code(st, phone, "VERIFYPHONE"));
			c.info = "手机号绑定成功";
			return obj("user", api.user(u));
		});
		api.on("telmerex.user.modifyPassword", c -> {
			JsonObject u = c.me();
			if (!s(u, "password").equals(c.s("oldPassword"))) throw new Api.Fail(Api.FAILED, "原密码错误");
			u.addProperty("password", password(c.s("newPassword")));
			return null;
		});
		api.on("telmerex.user.updateUser", c -> {
			JsonObject u = c.me();
			String[][] fields = {{"introdution", "introduction"}, {"gender", "gender"}, {"userType", "userType"},
					{"nickName", "nickName"}, {"email", "email"}, {"birthday", "birthday"}};
			for (String[] f : fields)
				if (!c.s(f[0]).isEmpty()) u.addProperty(f[1], c.s(f[0]));
			if (c.p.containsKey("tags")) u.add("tags", tags(c.s("tags")));
			c.info = "资料已保存";
			return obj("user", api.user(u));
		});
		api.on("telmerex.user.uploadHeadImage", c -> {
			JsonObject u = c.me();
			if (!st.files.containsKey(c.s("headImage"))) throw new Api.Fail(Api.FAILED, "头像文件不存在");
			u.addProperty("headImage", c.s("headImage"));
			u.addProperty("smallHeadImage", c.s("headImage"));
			return obj("user", api.user(u));
		});
		api.on("telmerex.user.uploadBackImage", c -> {
			JsonObject u = c.me();
			if (c.s("backImage").isEmpty()) throw new Api.Fail(Api.FAILED, "请选择背景图");
			u.addProperty("backImage", c.s("backImage"));
			return obj("backImage", st.url(c.s("backImage")));
		});
		api.on("telmerex.user.getTags", c -> obj("tags", c.me().has("tags") ? c.me().get("tags") : new JsonArray()));
		api.on("telmerex.commons.getBackground", c -> {
			JsonArray r = new JsonArray();
			for (JsonObject b : st.where("backgrounds", null, null))
				r.add(obj("id", s(b, "id"), "name", s(b, "name"), "url", st.url(s(b, "picture"))));
			return obj("background", r);
		});
		api.on("telmerex.user.realNameVerify", c -> {
			JsonObject u = c.me();
			if (c.s("realName").isEmpty() || c.s("idCard").isEmpty()) throw new Api.Fail(Api.FAILED, "请填写姓名和身份证号");
			if (c.s("verifyImage").isEmpty()) throw new Api.Fail(Api.FAILED, "请上传身份证照片");
			u.addProperty("realName", c.s("realName"));
			u.addProperty("idCard", c.s("idCard"));
			u.add("realNameImages", tags(c.s("verifyImage")));
			u.addProperty("verifyStatus", "WaitVerify");
			c.info = "实名信息已提交";
			return null;
		});
		api.on("telmerex.user.musicPersonVerify", c -> {
			JsonObject u = c.me();
			if (c.s("verifyFile").isEmpty()) throw new Api.Fail(Api.FAILED, "请上传专业证件照片");
			u.add("musicPersonVerifyFiles", tags(c.s("verifyFile")));
			u.addProperty("verifyStatus", "WaitVerify");
			u.addProperty("musicPersonVerifyStatus", "WaitVerify");
			c.info = "认证资料已提交，请等待审核";
			return null;
		});
		api.on("telmerex.commons.sendAdvise", c -> {
			if (c.s("content").trim().isEmpty()) throw new Api.Fail(Api.FAILED, "请输入反馈内容");
			st.add("advices", obj("userId", c.uid, "content", c.s("content"), "contact", c.s("contact"), "time", State.now()));
			c.info = "感谢您的反馈";
			return null;
		});
	}

	/** {user, accessToken, expiresIn} with a new token bound to the user. */
	static JsonObject signedIn(Api api, State st, JsonObject u) {
		return obj("user", api.user(u), "accessToken", st.issueToken(s(u, "userId")), "expiresIn", State.TOKEN_SECONDS);
	}

	/** The latest code sent to the phone for this use, or null. */
	private static JsonObject code(State st, String phone, String codeType) {
		JsonObject r = null;
		for (JsonObject v : st.where("verifyCodes", "phone", phone))
			if (s(v, "codeType").equals(codeType)) r = v;
		return r;
	}

	/** register, changePassword and verifyPhone carry no code: they need the phone checked for that use. */
	private static void verified(State st, String phone, String codeType) {
		JsonObject v = code(st, phone, codeType);
		if (v == null || !v.get("verified").getAsBoolean()) throw new Api.Fail(Api.FAILED, "请先验证手机号");
	}

	private static String password(String p) {
		if (p.length() < 6) throw new Api.Fail(Api.FAILED, "密码长度至少需要6位");
		return p;
	}

	private static JsonArray tags(String joined) {
		JsonArray r = new JsonArray();
		for (String t : joined.split(","))
			if (!t.trim().isEmpty()) r.add(t.trim());
		return r;
	}
}
