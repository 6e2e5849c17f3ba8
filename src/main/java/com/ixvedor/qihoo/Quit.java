/*
 * Opens the SDK's quit dialog (function_code 9) through Matrix.invokeActivity and returns null to
 * Flash at once. The activity and FREContext are kept in static fields so the callback can use
 * them later. The callback sends onQuit for which 1, for a missing which and for any other value
 * except 0, which does nothing.
 */
package com.ixvedor.qihoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出
 * 
 */
public class Quit implements FREFunction {

	/**
	 * Overwritten on each call before launch, so the callback uses whatever the latest call set.
	 */
	public static Activity MainActivity; // 主程序上下文Context
	public static FREContext cxt; // 与Flash交流的上下文Context
	public static final String TAG = "Quit";

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		cxt = arg0;
		MainActivity = arg0.getActivity();
		doSdkQuit(false); // 调用360SDK退出功能
		return null;
	}

	protected void doSdkQuit(boolean isLandScape) {
		Intent it = getQuitIntent(isLandScape);
		Matrix.invokeActivity(MainActivity, it, mQuitCallback);
	}

	private Intent getQuitIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 9);

		Intent intent = new Intent(MainActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String callbackRet) {
			Log.d(TAG, "mQuitCallback, data is " + callbackRet);

			JSONObject jsonRes;
			try {
				jsonRes = new JSONObject(callbackRet);
				// A missing which reads as -1 and falls to default, so it still sends onQuit.
				int which = jsonRes.optInt("which", -1);
				switch (which) {
				case 0:
					break;
				case 1:
				default:
					ANE360.dispatchEvent(cxt, "onQuit", "");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
