// Stand-in for the app's API gateway: log in, register, verify codes, passwords, profile, tags, verification.
package gateway;

import com.google.gson.JsonObject;

import static gateway.Api.obj;
import static gateway.State.s;

final class Accounts {
	private Accounts() {
	}

	static void register(Api api, State st) {
		api.on("telmerex.user.login", c -> {
			JsonObject u = st.find("users", "userName", c.s("userName"));
			if (u == null || !s(u, "password").equals(c.s("password"))) throw new Api.Fail(Api.FAILED, "用户名或密码错误");
			return signedIn(api, st, u);
		});
	}

	/** {user, accessToken, expiresIn} with a new token bound to the user. */
	static JsonObject signedIn(Api api, State st, JsonObject u) {
		return obj("user", api.user(u), "accessToken", st.issueToken(s(u, "userId")), "expiresIn", State.TOKEN_SECONDS);
	}
}
