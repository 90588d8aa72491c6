/*
 * Opens app screens through explicit Intents that carry their parameters in a link URI, and opens
 * stored links later. buildUri puts the target class name in the authority and the parameters in
 * the query. openActivity and openActivityForResult attach that URI to an Intent for the class.
 * openUri reverses the process by loading the class named in the authority, and falls back to
 * ACTION_VIEW when that is not an activity.
 */
package com.telmerex.winsharemusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 应用内链接：打开界面时参数作为查询参数放在 Intent 的 data URI 上，
 * 目标界面用 intent.getData().getQueryParameter(...) 读回。
 * <p>
 * Link form: {@code winsharemusic://<activity class name>?key=value&...}. The Intent is always
 * explicit (component = the class), the URI only carries the parameters, so a link built by
 * {@link #buildUri} can be stored as a string and opened later with {@link #openUri}.
 */
public class AppLinksManager {

    public static final String SCHEME = "winsharemusic";

    /**
     * Builds the link for an activity. Null values are left out, so the target reads null for
     * them.
     */
    @NonNull
    public static Uri buildUri(@NonNull Class<?> activityClass, @Nullable Map<String, String> params) {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(activityClass.getName());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key are dropped as well as those with a null value.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    /**
     * 打开界面，参数放在 data URI 上。
     */
    public static void openActivity(@NonNull Context context, @NonNull Class<?> activityClass, @Nullable Map<String, String> params) {
        Intent intent = new Intent(context, activityClass);
        intent.setData(buildUri(activityClass, params));
        startIntent(context, intent);
    }

    /**
     * 打开界面并等待返回结果（onActivityResult 收到 requestCode）。
     */
    public static void openActivityForResult(@NonNull Activity activity, @NonNull Class<?> activityClass,
                                             @Nullable Map<String, String> params, int requestCode) {
        Intent intent = new Intent(activity, activityClass);
        intent.setData(buildUri(activityClass, params));
        // The activity itself starts the Intent, so no new-task flag is needed and the result
        // returns to it.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens a link: an app link built by buildUri opens its activity with the link as data; any
     * other link is handed to ACTION_VIEW.
     */
    public static void openUri(@NonNull Context context, @NonNull Uri uri) {
        Class<?> activityClass = getActivityClass(uri);
        Intent intent;
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
            intent.setData(uri);
        } else {
            // This Intent names no component; if no installed app handles the link, startActivity
            // throws ActivityNotFoundException.
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        startIntent(context, intent);
    }

    /**
     * The activity class named by an app link, or null when the link is not one of ours.
     */
    @Nullable
    private static Class<?> getActivityClass(@NonNull Uri uri) {
        // A link of another scheme, or of this scheme without an authority, is not an app link.
        if (!SCHEME.equals(uri.getScheme()) || uri.getAuthority() == null) {
            return null;
        }
        try {
            // Any class name in the link is loaded, but only a subclass of Activity is accepted;
            // any other class, or an unknown name, makes openUri fall back to ACTION_VIEW.
            Class<?> clazz = Class.forName(uri.getAuthority());
            return Activity.class.isAssignableFrom(clazz) ? clazz : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void startIntent(@NonNull Context context, @NonNull Intent intent) {
        // Outside an activity (application or service context) a new task is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
