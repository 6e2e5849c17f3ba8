/*
 * Runs the SDK's anti-addiction age query (function_code 11) through Matrix.execute, using a user
 * id and token passed from Flash. call returns null at once. The answer comes asynchronously and
 * is only shown as a toast; no event goes back to Flash.
 */
package com.ixvedor.qihoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷查询
 * 
 */
public class SearchAddiction implements FREFunction {

	public static Activity MainActivity; // 主程序上下文Context
	public static FREContext cxt; // 与Flash交流的上下文Context
	public static final String TAG = "SearchAddiction";
	/**
	 * Instance fields that persist between calls: if a later call passes fewer arguments, the
	 * values from an earlier call are reused.
	 */
	private String userId, token;

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		cxt = arg0;
		MainActivity = arg0.getActivity();
		try {
			if (arg1.length > 0) {
				userId = arg1[0].getAsString();
			}
			if (arg1.length > 1) {
				token = arg1[1].getAsString();
			}
			// The query runs only when both values are set; otherwise the call does nothing.
			if (userId != null && token != null)
				doSdkAntiAddictionQuery(userId, token); // 调用360SDK防沉迷查询功能
		} catch (Exception e) {
		}

		return null;
	}

	protected void doSdkAntiAddictionQuery(String qihooUserId,
			String accessToken) {
		Intent it = getAntiAddictionIntent(qihooUserId, accessToken);
		Matrix.execute(MainActivity, it, new IDispatcherCallback() {
			@Override
			public void onFinished(String callbackRet) {
				Log.d("demo,anti-addiction query result = ", callbackRet);
				boolean isCallbackRetEmpty = TextUtils.isEmpty(callbackRet);
				try {
					// An empty result string produces no toast at all.
					if (!isCallbackRetEmpty) {
						JSONObject jsonRes = new JSONObject(callbackRet);
						int errno = jsonRes.getInt("error_code");
						if (errno == 0) {
							JSONObject contentObject = jsonRes
									.getJSONObject("content");
							JSONArray retObject = contentObject
									.getJSONArray("ret");
							Log.d(TAG, "ret data = " + retObject);
							// Only the first entry of ret is read. An empty array throws
							// JSONException and shows the exception toast.
							JSONObject item = retObject.getJSONObject(0);
							int status = item.getInt("status");
							Log.d(TAG, "status = " + status);
							// Status 0, 1 and 2 each get a message; any other status shows
							// nothing.
							if (status == 0) {
								Toast.makeText(MainActivity, "查询结果:无此用户数据",
										Toast.LENGTH_LONG).show();
							} else if (status == 1) {
								Toast.makeText(MainActivity, "查询结果:未成年",
										Toast.LENGTH_LONG).show();
							} else if (status == 2) {
								Toast.makeText(MainActivity, "查询结果:已成年",
										Toast.LENGTH_LONG).show();
							}
						} else {
							// A nonzero error_code shows the SDK's error_msg as a short toast.
							String msg = jsonRes.getString("error_msg");
							Toast.makeText(MainActivity, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (JSONException e) {
					Toast.makeText(MainActivity, "查询出现异常", Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}
			}
		});
	}

	private Intent getAntiAddictionIntent(String qihooUserId,
			String accessToken) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 11);

		Intent intent = new Intent(MainActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

}
