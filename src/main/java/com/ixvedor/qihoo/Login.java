/*
 * Runs the 360 login flow for AIR. call opens the SDK login screen, and the callback pulls an
 * authorization code out of the JSON reply. TokenInfoTask then exchanges that code for an access
 * token, and QihooUserInfoTask fetches the user with it. The context and activity are static
 * fields set by call before anything else, because the intent builder and the callbacks read them.
 * Each failed step reports onLoginFailed with its own detail, and success reports onLoginSucceed.
 */
package com.ixvedor.qihoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixvedor.qihoo.util.ProgressUtil;
import com.ixvedor.qihoo.util.QihooUserInfo;
import com.ixvedor.qihoo.util.QihooUserInfoListener;
import com.ixvedor.qihoo.util.QihooUserInfoTask;
import com.ixvedor.qihoo.util.TokenInfo;
import com.ixvedor.qihoo.util.TokenInfoListener;
import com.ixvedor.qihoo.util.TokenInfoTask;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class Login implements FREFunction, TokenInfoListener, QihooUserInfoListener {

	public  static final int PLUGIN_NOT_INSTALLED = -1;
	public  static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * The last successful token and user, held in statics so other classes can read them.
	 * ChangeLogin overwrites both after an account switch.
	 */
	public static TokenInfo mTokenInfo = null;
	public static QihooUserInfo mQihooUserInfo = null;
	private ProgressDialog mProgress;
	public static FREContext cxt;
	public static Activity MainActivity;
	protected static final String RESPONSE_TYPE_CODE = "code";
	/**
	 * Invoked by the SDK when its login screen closes; the JSON reply is reduced to a code and
	 * passed on.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		public void onFinished(String data) {
			Log.d(ANE360.TAG, "mLoginCallback, data is " + data);
			String authorizationCode = parseAuthorizationCode(data);
			onGotAuthorizationCode(authorizationCode);
		}
	};

	/**
	 * Stores the context and activity before launching. Returns the string 360Login() once the
	 * screen is launched, or null if launching throws. The login result arrives later as an event.
	 */
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		cxt = arg0;
		MainActivity = arg0.getActivity();
		Log.e(ANE360.TAG, "360 login start");
		FREObject result = null;
		try {
			// Portrait (screen_orientation false) with a transparent background.
			doSdkLogin(false, true);
			result = FREObject.newObject("360Login()");
		} catch (Exception e) {
			Log.i(ANE360.TAG,e.getMessage());
		}
		return result;
	}
	
    protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
    	Log.i(ANE360.TAG,"doSdkLogin");
        Intent intent = getLoginIntent(isLandScape, isBgTransparent);
        Matrix.invokeActivity(MainActivity, intent, mLoginCallback);
    }
    
    /**
     * function_code 1 selects the SDK container's login screen. response_type code asks for an
     * authorization code, which parseAuthorizationCode then reads.
     */
    private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putBoolean("login_bg_transparent", isBgTransparent);
        bundle.putString("response_type", RESPONSE_TYPE_CODE);
        // 1: login
        bundle.putInt("function_code", 1);
        Intent intent = new Intent(MainActivity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
	
    /**
     * For example, {"errno":0,"data":{"code":"abc"}} yields abc. Empty input, a non-zero errno, a
     * missing field or malformed JSON yield null.
     */
    private String parseAuthorizationCode(String data) {
        String code = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                int errCode = json.getInt("errno");
                if (errCode == 0) {
                    JSONObject content = json.getJSONObject("data");
                    if (content != null) {
                        code = content.getString("code");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(ANE360.TAG, "parseAuthorizationCode=" + code);
        return code;
    }

    /**
     * An empty code is reported as onLoginFailed with detail error authorizationCode, so AIR hears
     * back even when no token request is started.
     */
    public void onGotAuthorizationCode(String code) {
        if (TextUtils.isEmpty(code)) {
			ANE360.dispatchEvent(cxt, "onLoginFailed", "error authorizationCode");
            return;
        }
        // Cancelling this dialog cancels the pending token request.
        mProgress = ProgressUtil.show(MainActivity, "获取Access Token", "正在请求应用服务器,请稍候……", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TokenInfoTask.doCancel();
            }
        });
        TokenInfoTask.doRequest(MainActivity, code, Matrix.getAppKey(MainActivity), this);
    }

	/**
	 * On success the dialog stays open and is retitled for the user-info step, so a single dialog
	 * spans both requests. Failure closes it and sends error tokenInfo.
	 */
	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken())) {
            ProgressUtil.dismiss(mProgress);
			ANE360.dispatchEvent(cxt, "onLoginFailed", "error tokenInfo");
            return;
        }

        mTokenInfo = tokenInfo;
        ProgressUtil.setText(mProgress, "获取Qihoo UserInfo", "正在请求应用服务器,请稍候……", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                QihooUserInfoTask.doCancel();
            }
        });
        QihooUserInfoTask.doRequest(MainActivity, tokenInfo.getAccessToken(), Matrix.getAppKey(MainActivity), this);
	}

	
	
	/**
	 * Dismisses the dialog first, so it closes on both outcomes. Success stores the user and sends
	 * dwName---loginSign, for example tom---xyz.
	 */
	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
        ProgressUtil.dismiss(mProgress);
        if (userInfo == null || !userInfo.isValid()) {
			ANE360.dispatchEvent(cxt, "onLoginFailed", "error QihooUserInfo");
            return;
        }
        mQihooUserInfo = userInfo;
        ANE360.dispatchEvent(cxt, "onLoginSucceed", userInfo.dwName
				+ "---" + userInfo.loginSign);
	}
}
