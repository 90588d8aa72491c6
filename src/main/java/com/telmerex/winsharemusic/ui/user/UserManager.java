/*
 * Keeps the signed-in user and the access token in static fields that init loads from preferences.
 * login and logout both go through saveLogin, which rewrites the user fields, token, lifetime and
 * login time together and then posts UserLoginStateChangedEvent. getAccessToken and getUserId, and
 * through it isLoggedIn, first replace an expired login with the logged-out state before
 * answering. Also stores a cached profile as JSON and simple 0/1 flags in the same preferences.
 */
package com.telmerex.winsharemusic.ui.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telmerex.library.util.SharedPreferences;
import com.telmerex.library.util.StringUtil;
import com.telmerex.winsharemusic.GsonHelper;
import com.telmerex.winsharemusic.event.UserLoginStateChangedEvent;
import com.telmerex.winsharemusic.network.cmd.CmdGetUserData;
import com.telmerex.winsharemusic.network.dataType.User;

import de.greenrobot.event.EventBus;

/**
 * Static login state mirrored to the "winsharemusic" preferences. init must run first, because
 * every method reads or writes preferences. Network threads save logins while the main thread
 * reads them: saving and the expiry checks are synchronized, so no check clears a half-saved login.
 */
public class UserManager {
    private static final String ACCESS_TOKEN_KEY = "accessToken";
    private static final String EXPIRES_IN_KEY = "expiresIn";
    private static final String LOGIN_TIME_KEY = "loginTime";
    private static final String USER_ID_KEY = "userID";
    private static final String PHONE_KEY = "phone";
    private static final String HEAD_PICTURE_KEY = "headPicture";
    private static final String USER_DATA_KEY = "userData";
    private static final String NICK_NAME_KEY = "nickName";
    private static final String FIRST_TIME_KEY = "firstTime";
    private static final String LAST_LOGIN_PHONE_KEY = "lastLoginPhone";
    private static final String FIRST_ADD_SHORTCUT_KEY = "FirstAddShortcut";

    private static SharedPreferences preferences = null;

    private static User currentUser;

    private static String accessToken = null;
    /**
     * Token lifetime in seconds, while loginTime is in milliseconds; isTokenExpired multiplies by
     * 1000 to compare them.
     */
    private static long expiresIn = 0;//accessToken有效时间,单位为秒
    private static long loginTime = 0;

    /**
     * The expiry reset posts no event, so listeners are not told when a token lapses this way.
     */
    public static synchronized String getAccessToken() {
        if (isTokenExpired()) {
            saveLogin(null, "", 0, false);
        }
        return accessToken;
    }


    public static String getPhone() {
        return currentUser == null ? "" : currentUser.phone;
    }

    /**
     * A null user becomes a fresh User with id "0" and empty fields. A non-null user is adopted as
     * the same object, and its headImage is overwritten with its smallHeadImage.
     */
    private static void applyUser(@Nullable User user, boolean throwEvent) {
        currentUser = user == null ? new User() : user;
        currentUser.userId = user == null ? "0" : user.userId;
        currentUser.phone = user == null ? "" : user.phone;
        currentUser.nickName = user == null ? "" : user.nickName;
        currentUser.headImage = user == null ? "" : user.smallHeadImage;
        currentUser.smallHeadImage = currentUser.headImage;
        //保存用户信息
        preferences.putString(USER_ID_KEY, currentUser.userId);
        preferences.putString(PHONE_KEY, currentUser.phone);
        preferences.putString(NICK_NAME_KEY, currentUser.nickName);
        preferences.putString(HEAD_PICTURE_KEY, currentUser.headImage);
        //发送用户状态改变的事件
        if (throwEvent) {
            EventBus.getDefault().post(new UserLoginStateChangedEvent(user));
        }
    }

    /**
     * 获取用户的个人信息
     *
     * @return 用户的个人信息
     */
    @Nullable
    public static CmdGetUserData.Result getUserData() {
        String json = preferences.getString(USER_DATA_KEY, "");
        // Returns null when nothing has been saved, as the default is an empty string.
        return StringUtil.isEmpty(json) ? null : GsonHelper.fromJson(json, CmdGetUserData.Result.class);
    }

    /**
     * 保存用户个人信息
     */
    public static void saveUserData(@NonNull CmdGetUserData.Result userData) {
        preferences.putString(USER_DATA_KEY, GsonHelper.toJson(userData));
    }

    public static String getLastLoginPhone() {
        return preferences.getString(LAST_LOGIN_PHONE_KEY, "");
    }

    public static void setLastLoginPhone(String phone) {
        preferences.putString(LAST_LOGIN_PHONE_KEY, phone);
    }

    public static void setUser(@Nullable User user) {
        applyUser(user, true);
    }

    /**
     * 判断access token 是否过期
     *
     * @return true 代表token 已经过期
     */
    private static boolean isTokenExpired() {
        // Example: logged in at time t with expiresIn 7200, expired once now - t >= 7,200,000 ms.
        // A stored loginTime of 0 never expires, while expiresIn 0 with a positive loginTime is
        // expired on the next check.
        return 0 < loginTime && System.currentTimeMillis() - loginTime >= expiresIn * 1000;
    }

    /**
     * 登录，并保存用户信息
     *
     * @param user        用户信息
     * @param accessToken 接口调用凭证
     * @param expiresIn   accessToken接口调用凭证超时时间，单位（秒）
     */
    public static void login(User user, String accessToken, long expiresIn) {
        saveLogin(user, accessToken, expiresIn, true);
    }

    /**
     * 保存登录的用户信息
     *
     * @param user        用户信息
     * @param accessToken 接口调用凭证
     * @param expiresIn   accessToken接口调用凭证超时时间，单位（秒）
     * @param throwEvent  是否广播登录状态的改变
     */
    private static synchronized void saveLogin(User user, String accessToken, long expiresIn, boolean throwEvent) {
        // applyUser posts nothing here; the single event is posted below, after the token fields
        // are also set.
        applyUser(user, false);

        UserManager.accessToken = accessToken;
        UserManager.expiresIn = expiresIn;
        // The login time is set to now, even for a logout, so with expiresIn 0 every later check
        // sees the logout as expired and saves it again.
        loginTime = System.currentTimeMillis();

        preferences.putString(ACCESS_TOKEN_KEY, accessToken);
        preferences.putLong(EXPIRES_IN_KEY, expiresIn);
        preferences.putLong(LOGIN_TIME_KEY, loginTime);

        if (throwEvent) {
            EventBus.getDefault().post(new UserLoginStateChangedEvent(user));
        }
    }

    public static synchronized String getUserId() {
        if (isTokenExpired()) {
            saveLogin(null, "", 0, false);
        }
        return currentUser == null ? "0" : currentUser.userId;
    }

    /**
     * Logging out is a login of a null user with an empty token and zero lifetime, so it also
     * posts UserLoginStateChangedEvent, carrying null.
     */
    public static void logout() {
        login(null, "", 0);
    }

    public static User getUser() {
        return currentUser;
    }

    /**
     * Has the side effect of clearing an expired login through getUserId. Both an empty id and "0"
     * count as logged out.
     */
    public static boolean isLoggedIn() {
        String userId = getUserId();
        return !TextUtils.isEmpty(userId) && !"0".equals(userId);
    }

    public static void init(Context context) {
        preferences = SharedPreferences.getInstance(context.getApplicationContext(), "winsharemusic");
        currentUser = new User();
        currentUser.userId = preferences.getString(USER_ID_KEY, "0");
        accessToken = preferences.getString(ACCESS_TOKEN_KEY, "");
        expiresIn = preferences.getLong(EXPIRES_IN_KEY, 0L);
        // When no login time was ever stored it defaults to now; together with expiresIn 0, the
        // first expiry check then resets to the logged-out state.
        loginTime = preferences.getLong(LOGIN_TIME_KEY, System.currentTimeMillis());
        currentUser.phone = preferences.getString(PHONE_KEY, "");
        currentUser.headImage = preferences.getString(HEAD_PICTURE_KEY, "");
        currentUser.smallHeadImage = currentUser.headImage;
        currentUser.nickName = preferences.getString(NICK_NAME_KEY, "");
    }

    /**
     * 确保当前用户已登录
     *
     * @return 用户是否已经登录成功
     */
    public static boolean requireLogin(Context context) {
        // Starts LoginActivity when not logged in, so a false result means the caller should stop.
        if (!isLoggedIn()) {
            LoginActivity.launch(context);
            return false;
        }
        return true;
    }

    /**
     * 是否第一次运行本应用
     *
     * @return true 代表第一次运行
     */
    public static boolean isFirstTime() {
        return preferences.getInt(FIRST_TIME_KEY, 0) == 0;
    }

    /**
     * 设置已运行本应用
     */
    public static void setFirstTimeDone() {
        preferences.putInt(FIRST_TIME_KEY, 1);
    }

    public static boolean isFirstAddShortcut() {
        return preferences.getInt(FIRST_ADD_SHORTCUT_KEY, 0) == 0;
    }

    public static void setFirstAddShortcutDone() {
        preferences.putInt(FIRST_ADD_SHORTCUT_KEY, 1);
    }

    /**
     * Generic one-shot flag: an absent or 0 value means unset, and setFlagDone stores 1.
     */
    public static boolean isFlagUnset(String key) {
        return preferences.getInt(key, 0) == 0;
    }

    public static void setFlagDone(String key) {
        preferences.putInt(key, 1);
    }

    /**
     * Writes any int under any key, so a key passed here can also be read by isFlagUnset.
     */
    public static void putInt(String key, int value) {
        preferences.putInt(key, value);
    }
}
