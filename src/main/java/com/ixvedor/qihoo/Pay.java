/*
 * Starts an in-SDK payment from a Flash call. call stores the amount, user id and server id
 * arguments in static Constants fields. toSdkPay then builds a QihooPayInfo from those fields plus
 * the token and user info held by Login, turns it into a ContainerActivity intent and launches it
 * through Matrix.invokeActivity. The SDK reports back through mPayCallback, which sends an
 * onPayResult event to Flash. If Login's fields are null when call runs, a null access token or
 * user id goes to the SDK.
 */
package com.ixvedor.qihoo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixvedor.qihoo.util.Constants;
import com.ixvedor.qihoo.util.QihooPayInfo;
import com.ixvedor.qihoo.util.QihooUserInfo;
import com.ixvedor.qihoo.util.TokenInfo;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 * 
 */
@SuppressLint("DefaultLocale")
public class Pay implements FREFunction {

	protected static final String RESPONSE_TYPE_CODE = "code";
	private static final String[] PAY_TYPE_VAL = { "zfb", "MOBILE_CARD",
			"JCARD", "QIHUCARD", "MOBILE_PAYPALM" };

	private Activity activity_;
	private FREContext cxt_;
	private TokenInfo mTokenInfo = null;
	private QihooUserInfo mQihooUserInfo = null;

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		activity_ = arg0.getActivity();
		cxt_ = arg0;
		// These are re-read on every call, so the latest login state is used for each payment.
		mTokenInfo = Login.mTokenInfo;
		mQihooUserInfo = Login.mQihooUserInfo;
		FREObject ret = null;
		try {
			// The arguments are expected as amount, user id and server id. Any failure, such as
			// too few arguments or a wrong type, is swallowed, and ret stays null.
			Constants.payAmount = arg1[0].getAsInt();
			Constants.UserName = Constants.UserId = arg1[1].getAsString();
			Constants.ServerId = arg1[2].getAsString();
			toSdkPay();
			// This marker is returned only if the SDK launch did not throw; the payment result
			// itself arrives later through mPayCallback.
			ret = FREObject.newObject("ANE360:Pay");
		} catch (Exception e) {
		}

		return ret;
	}

	private void toSdkPay() {
		QihooPayInfo qihooPayInfo = getQihooPay();
		Intent intent = getPayIntent(false, qihooPayInfo);
		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", true);
		Matrix.invokeActivity(activity_, intent, mPayCallback);
	}

	/**
	 * Copies each QihooPayInfo field into an intent extra under the key name the SDK reads.
	 */
	private Intent getPayIntent(boolean isLandScape, QihooPayInfo payInfo) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", payInfo.getAccessToken());
		bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
		bundle.putString("amount", payInfo.getMoneyAmount());
		bundle.putString("rate", payInfo.getExchangeRate());
		bundle.putString("product_name", payInfo.getProductName());
		bundle.putString("product_id", payInfo.getProductId());
		bundle.putString("notify_uri", payInfo.getNotifyUri());
		bundle.putString("app_name", payInfo.getAppName());
		bundle.putString("app_user_name", payInfo.getAppUserName());
		bundle.putString("app_user_id", payInfo.getAppUserId());
		bundle.putString("app_ext_1", payInfo.getAppExt1());
		bundle.putString("app_ext_2", payInfo.getAppExt2());
		bundle.putString("app_order_id", payInfo.getAppOrderId());
		bundle.putInt("function_code", 2);

		Intent intent = new Intent(activity_, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent; 
	}

	private QihooPayInfo getQihooPay() {
		String accessToken = null;
		String qihooUserId = null;
		if (mTokenInfo != null) {
			accessToken = mTokenInfo.getAccessToken();
		}
		if (null != mQihooUserInfo) {
			qihooUserId = mQihooUserInfo.getId();
		}
		Log.i(ANE360.TAG, "accessToken:" + (accessToken != null ? "***" : "null")
				+ " qihooUserId:" + qihooUserId);
		QihooPayInfo qihooPayInfo = new QihooPayInfo();
		qihooPayInfo.setAccessToken(accessToken);
		qihooPayInfo.setQihooUserId(qihooUserId);
		// The amount is in fen, so payAmount 6 gives "600". Values above 21474836 overflow int.
		qihooPayInfo.setMoneyAmount(String.valueOf(Constants.payAmount * 100)); // 设置支付金额，RMB，单位为分
		qihooPayInfo.setExchangeRate("10"); // 游戏币兑换人民币的比例，10游戏币=1人民币
		// The product name starts with the game-coin count at rate 10, so payAmount 6 gives "60"
		// followed by ProductName.
		qihooPayInfo
				.setProductName(String.valueOf(Constants.payAmount * 10)
						+ Constants.ProductName); // 设置商品名称
		qihooPayInfo.setProductId("100");
		// Fixed server-side URI to which the payment notification goes.
		qihooPayInfo.setNotifyUri("http://203.0.113.10/360/pay_callback.php");
		qihooPayInfo.setAppName(Constants.AppName); // 设置游戏的名称
		qihooPayInfo.setAppUserName(Constants.UserName); // 设置用户名称
		qihooPayInfo.setAppUserId(Constants.UserId); // 应用方提供的用户id
		qihooPayInfo.setAppExt1(Constants.ServerId); // 应用方透传信息1
		return qihooPayInfo;
	}

	private IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		
		@Override
		public void onFinished(String callbackRet) {
			Log.d(ANE360.TAG, "mPayCallback, data is " + callbackRet);
			try {
				JSONObject jsonRes = new JSONObject(callbackRet);
				String ret = "failed";
				// Maps 0 to succeed, 2 to doing and -1 to cancelled; any other code stays failed.
				// A missing error_code or bad JSON lands in the catch, and no event is sent.
				switch (jsonRes.getInt("error_code")) {
				case 0:
					ret = "succeed";
					break;
				case 2:
					ret = "doing";
					break;
				case -1:
					ret = "cancelled";
					break;
				default:
					break;
				}
				ANE360.dispatchEvent(cxt_, "onPayResult", ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
}
