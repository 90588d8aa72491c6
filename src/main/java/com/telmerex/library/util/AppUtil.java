/*
 * Answers two questions about the running app. getVersionName reads the version name from the
 * package manager and returns "" for any lookup failure or missing value; isAppOnForeground asks
 * the activity manager whether one of the app's processes is in the foreground.
 */
package com.telmerex.library.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public final class AppUtil {

	// 应用的版本名，取不到时返回""
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 应用是否在前台：本应用的进程处于前台重要级别
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		// Only the process named exactly like the package counts, so a separate process with a
		// different name never makes this true.
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	private AppUtil() {
	}
}
