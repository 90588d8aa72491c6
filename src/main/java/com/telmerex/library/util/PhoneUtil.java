/*
 * Reads the display size and density from the context's resources, and collects storage root
 * paths. getStoragePaths starts with the primary external storage and adds the volume root of each
 * app external-files directory, skipping exact duplicates.
 */
package com.telmerex.library.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public final class PhoneUtil {

	// 屏幕宽度（像素）
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度（像素）
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// dip转像素，四舍五入
	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at density 1.5 gives
		// 15.0, so 15; 3 dip gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 存储器根目录：第一个是主外部存储，其后是其它可用的外部存储卷（如SD卡）
	 */
	public static String[] getStoragePaths(Context context) {
		ArrayList<String> paths = new ArrayList<>();
		paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		// App dirs look like <volume>/Android/data/<package>/files; the part before /Android/ is
		// the volume root.
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				// An entry is null for a volume that is not currently available.
				if (dir == null) {
					continue;
				}
				String path = dir.getAbsolutePath();
				int index = path.indexOf("/Android/data/");
				// The test is index > 0 rather than >= 0, so a path that starts with the marker is
				// kept whole; /storage/ABCD-1234/Android/data/pkg/files becomes
				// /storage/ABCD-1234.
				String root = index > 0 ? path.substring(0, index) : path;
				if (!paths.contains(root)) {
					paths.add(root);
				}
			}
		}
		return paths.toArray(new String[paths.size()]);
	}

	private PhoneUtil() {
	}
}
