/*
 * Performs a blocking HTTP GET with 15-second connect and read timeouts and returns the body
 * through AssetsUtils.readText, so callers must stay off the main thread.
 */
package ru.alrobex.common.network;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.alrobex.common.utils.AssetsUtils;

/**
 * Downloads a file from the coupon server.
 */
public class Downloader {

	/**
	 * The response body as UTF-8 text, or null when the download fails or the answer is not 200.
	 */
	public static String getFileFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// getResponseCode sends the request; any other status, such as 404 or 500, returns
			// null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return AssetsUtils.readText(connection.getInputStream());
		} catch (IOException e) {
			Log.e("Downloader", "download failed: " + url, e);
			return null;
		} finally {
			// Runs on every exit, including the early null return and the exception path.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
