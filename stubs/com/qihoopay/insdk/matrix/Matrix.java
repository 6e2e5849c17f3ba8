// Stand-in for the 360 game SDK's entry point (a sign-in and billing service, not rebuilt). A
// screen opens as the started intent; its outcome is what the person at it does, played by the
// host side (the README's example or a test) with answer(). The pay screen answers by itself:
// unpaid, unless a test's own call sets payOutcome.
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	public static final String UNPAID = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
	public static String payOutcome = UNPAID;
	private static IDispatcherCallback pending;

	public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
		pending = callback;
		activity.startActivity(intent);
		if (intent.getIntExtra("function_code", 0) == 2) {
			final String outcome = payOutcome;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					answer(outcome);
				}
			});
		}
	}

	/** A request to the 360 service with no screen; the host side plays the service's answer. */
	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		pending = callback;
	}

	public static String getAppKey(Context context) {
		return "stand-in-app-key";
	}

	/** The open screen's (or the service's) outcome, as the JSON the SDK hands back. */
	public static void answer(String outcome) {
		IDispatcherCallback callback = pending;
		if (callback == null) {
			throw new IllegalStateException("no screen is open");
		}
		pending = null;
		callback.onFinished(outcome);
	}
}
