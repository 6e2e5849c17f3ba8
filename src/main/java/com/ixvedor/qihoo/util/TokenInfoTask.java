package com.ixvedor.qihoo.util;

import android.content.Context;

/**
 * Asks the app server for the access token of an authorization code. The listener gets null when
 * the request failed or was cancelled.
 */
public class TokenInfoTask {
	private static SdkHttpTask sTask;

	public static void doRequest(Context context, String authorizationCode, String appKey,
			final TokenInfoListener listener) {
		sTask = new SdkHttpTask();
		sTask.doGet("get_token.php", "code", authorizationCode, appKey, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				listener.onGotTokenInfo(TokenInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
				listener.onGotTokenInfo(null);
			}
		});
	}

	public static void doCancel() {
		if (sTask != null) {
			sTask.cancel();
		}
	}
}
