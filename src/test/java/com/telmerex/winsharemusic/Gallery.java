/*
 * Stands in for the media content provider, so the app's photo picker reads a list that the test
 * controls. install empties the static path list and registers this provider under the "media"
 * authority. add writes a blank 48x48 PNG into the app's external files directory and puts its
 * path first in the list. query turns that list into rows. The list is static and outlives a test,
 * which is why install clears it before registering.
 */
package com.telmerex.winsharemusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The phone's photo album as MediaStore shows it to the app: PNG files a test puts there. */
public final class Gallery extends ContentProvider {
	/**
	 * Absolute paths, index 0 being the newest; shared by add and query.
	 */
	private static final List<String> photos = new ArrayList<>();

	/** Empties the album and serves it under the media authority. */
	public static void install() {
		photos.clear();
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Takes a picture into the album (newest first, as the app asks) and returns its file. */
	public static File add(String name) {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
		try {
			// The pixels stay all black, because the picker only needs a file that decodes as a
			// picture.
			ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		photos.add(0, file.getAbsolutePath());
		return file;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The cursor's columns are whatever projection the app asks for, and each row below fills
		// exactly two of them, id then path; MatrixCursor.addRow throws if the projection has any
		// other length.
		MatrixCursor cursor = new MatrixCursor(projection);
		if (!uri.getPath().contains("thumbnails")) {
			// With two photos the newest row is (1, its path) and the older one is (2, its path);
			// thumbnail queries get an empty cursor, so the app falls back to the full files.
			for (int i = 0; i < photos.size(); i++) cursor.addRow(new Object[]{i + 1, photos.get(i)});
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
