/*
 * Keeps server-sent configuration parameters in a private preferences file, stored under their
 * codes. saveParams writes a received batch and getParam reads one value back. Both reach the file
 * through getPreferences, which opens it with the application instance on first use if init has
 * not run.
 */
package com.telmerex.winsharemusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telmerex.winsharemusic.network.dataType.ParamValue;

/**
 * 服务器下发的配置参数(telmerex.commons.getConfig)，如 FaqUrl、LicenseUrl、PointCenter。
 * The values are kept on disk, so the last received configuration is there at the next start even
 * before (or without) a new answer.
 */
public class ConfigManager {

    private static final String PREFERENCES_NAME = "com.telmerex.winsharemusic.config";

    private static SharedPreferences preferences;

    public static void init(@NonNull Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores every received parameter under its code; a code that is not sent again keeps its
     * last value.
     */
    public static void saveParams(@Nullable ParamValue[] params) {
        if (params == null) {
            return;
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        for (ParamValue param : params) {
            if (param != null && param.code != null) {
                // A null value goes through putString, which the editor treats as removing the
                // code, so getParam then returns null for it.
                editor.putString(param.code, param.value);
            }
        }
        // apply updates the in-memory values at once and writes the file in the background, so
        // getParam sees the new values immediately.
        editor.apply();
    }

    /**
     * The stored value of a parameter, or null when it was never received.
     */
    @Nullable
    public static String getParam(@NonNull String code) {
        return getPreferences().getString(code, null);
    }

    private static SharedPreferences getPreferences() {
        // Screens opened without the splash (which calls init) still read the stored values.
        if (preferences == null) {
            init(WinsharemusicApplication.getInstance());
        }
        return preferences;
    }
}
