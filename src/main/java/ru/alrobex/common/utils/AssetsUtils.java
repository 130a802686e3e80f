/*
 * Reads whole streams as UTF-8 text, both for app assets and for Downloader's responses, and maps
 * drawable names to resource ids.
 */
package ru.alrobex.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

	/**
	 * The whole assets file as UTF-8 text, or null when it cannot be read.
	 */
	public static String getFile(Context context, String fileName) {
		try {
			// A missing asset and a failed read both end in the catch.
			return readText(context.getAssets().open(fileName));
		} catch (IOException e) {
			Log.e("AssetsUtils", "cannot read asset " + fileName, e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 only at end of stream; each chunk copies its n bytes, not the whole
			// buffer.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// Decoding once at the end keeps a multi-byte character that is split across two reads
			// intact.
			return out.toString("UTF-8");
		} finally {
			// Closes the stream even when reading fails, so callers need not close it.
			in.close();
		}
	}

	/**
	 * The id of the app's drawable with this name (a store's logo), or 0 when there is none.
	 */
	public static int getDrawableResourceId(Context context, String name) {
		// The lookup is by name at run time; the name must match a drawable's file name without
		// its extension.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
