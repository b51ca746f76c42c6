/*
 * Fetches a URL with a blocking GET and returns the whole body as text. When init has stored a
 * context, the call first checks connectivity and fails early if there is none. Without init that
 * check is skipped and the request is still attempted.
 */
package com.gartatra.lanxietrip.http.base;

import android.content.Context;

import com.gartatra.lanxietrip.utils.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous HTTP for calls outside the app's encrypted protocol; run it off the main thread.
 */
public class BaseNet {

	private static final int TIMEOUT = 15000;
	private static Context context;

	public static void init(Context context) {
		BaseNet.context = context.getApplicationContext();
	}

	/** The body of a GET as UTF-8 text. */
	public static String get(String url) throws IOException {
		// When NetUtil reports -1 the call throws before any connection is opened.
		if (context != null && NetUtil.getNetType(context) == -1) {
			throw new IOException("网络未连接");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			// Any status other than 200, such as 204 or 404, becomes an IOException carrying the
			// code and the URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the response headers declare.
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
