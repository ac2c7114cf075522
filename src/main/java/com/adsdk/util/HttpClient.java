/*
 * Makes blocking HTTP calls and returns the body as UTF-8 text. fetch does a GET and request does
 * a JSON POST, both through send. Any non-200 status or exception yields an empty string, so
 * callers cannot tell a failure from an empty reply.
 */
package com.adsdk.util;

import com.adsdk.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求，失败时返回空串
 */
public class HttpClient {

	/** GET */
	public static String fetch(String url) {
		return send(url, null);
	}

	/** POST，请求体为文本 */
	public static String request(String url, String body) {
		// A null body becomes an empty POST, because a null passed to send means GET.
		return send(url, body == null ? "" : body);
	}

	private static String send(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("utf-8"));
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			is.close();
			return out.toString("utf-8");
		} catch (Exception e) {
			Logger.logException(e);
			return "";
		} finally {
			// Disconnect runs on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
