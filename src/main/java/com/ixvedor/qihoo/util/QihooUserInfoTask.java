package com.ixvedor.qihoo.util;

import android.content.Context;

/**
 * Asks the app server for the 360 user behind an access token. The listener gets null when the
 * request failed or was cancelled.
 */
public class QihooUserInfoTask {
	private static SdkHttpTask sTask;

	public static void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		sTask = new SdkHttpTask();
		sTask.doGet("get_user.php", "access_token", accessToken, appKey, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				listener.onGotUserInfo(QihooUserInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
			}
		});
	}

	public static void doCancel() {
		if (sTask != null) {
			sTask.cancel();
		}
	}
}
