package com.ixvedor.qihoo.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One GET request to the app server, off the main thread. The listener hears on the main thread,
 * once: onResponse with the answer (null when the request failed), or onCancelled.
 */
public class SdkHttpTask {
	private static final String TAG = "SdkHttpTask";
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SdkHttpListener mListener;

	/** Asks the app server's script with one parameter and the app key. */
	public void doGet(String script, String name, String value, String appKey,
			SdkHttpListener listener) {
		mListener = listener;
		final String url = Constants.AppServerUrl + script + "?" + name + "=" + encode(value)
				+ "&app_key=" + encode(appKey);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = get(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finish(response, false);
					}
				});
			}
		}).start();
	}

	public void cancel() {
		finish(null, true);
	}

	private void finish(String response, boolean cancelled) {
		SdkHttpListener listener = mListener;
		mListener = null;
		if (listener == null) {
			return;
		}
		if (cancelled) {
			listener.onCancelled();
		} else {
			listener.onResponse(response);
		}
	}

	private static String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + e);
			return null;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
