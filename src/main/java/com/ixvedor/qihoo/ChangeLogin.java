/*
 * Runs the 360 account-switch flow for AIR. call opens the SDK switch screen, and the callback
 * pulls an authorization code out of the JSON reply. TokenInfoTask then exchanges that code for an
 * access token, and QihooUserInfoTask fetches the user with it. The context and activity live in
 * static fields that call sets first, so each later step reaches the caller that started the
 * switch. The outcome goes back as onLoginSucceed or onLoginFailed, and the token and user are
 * also copied into Login's static fields.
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

public class ChangeLogin implements FREFunction, TokenInfoListener, QihooUserInfoListener {
	public static String TAG = "ChangeLogin";
	private static final String AUTH_CODE = "code";
	public static FREContext cxt;
	public static Activity MainActivity;
	protected static final String RESPONSE_TYPE_CODE = "code";
	private ProgressDialog mProgress;
	public static TokenInfo mTokenInfo = null;
	public static QihooUserInfo mQihooUserInfo = null;
	/**
	 * Called by the SDK when the switch screen closes. If parsing yields no code,
	 * onGotAuthorizationCode returns without starting a token request.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		public void onFinished(String data) {
			Log.d(TAG, "mAccountSwitchCallback, data is " + data);
			String authorizationCode = parseAuthorizationCode(data);
			onGotAuthorizationCode(authorizationCode);
		}
	};
	
    /**
     * Needs MainActivity set by call. The SDK starts its container activity over it and answers
     * through mAccountSwitchCallback.
     */
    protected void doSdkSwitchAccount(boolean isLandScape, boolean isBgTransparent) {
        Intent intent = getSwitchAccountIntent(isLandScape, isBgTransparent);
        Matrix.invokeActivity(MainActivity, intent, mAccountSwitchCallback);
    }
	    
    /**
     * Saves the context and activity before launching, because the intent builder and every
     * callback read these statics. The returned string only confirms the screen was launched; the
     * switch result arrives later as an event. If launching throws, the message is logged and null
     * is returned.
     */
    @Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
			cxt = arg0;
			MainActivity = arg0.getActivity();
			Log.e(ANE360.TAG, "360 changeLogin start");
			FREObject result = null;
			try {
				// false, true means portrait (screen_orientation false) with a transparent login
				// background.
				doSdkSwitchAccount(false, true);
				result = FREObject.newObject("changeLogin()");
			} catch (Exception e) {
				Log.i(ANE360.TAG,e.getMessage());
			}
			return result;
	}
    
    /**
     * Expects a reply shaped like {"errno":0,"data":{"code":"abc"}}, which yields abc. Empty
     * input, a non-zero errno, a missing field or malformed JSON all yield null, since the JSON
     * errors are caught here.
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
                        code = content.getString(AUTH_CODE);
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
     * Shows one progress dialog whose cancel aborts the token request, then asks TokenInfoTask to
     * exchange the code using the SDK app key. The answer comes back through onGotTokenInfo.
     */
    public void onGotAuthorizationCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            mProgress = ProgressUtil.show(MainActivity, "获取Access Token", "正在请求应用服务器,请稍候……", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    TokenInfoTask.doCancel();
                }
            });
            TokenInfoTask.doRequest(MainActivity, code, Matrix.getAppKey(MainActivity), this);
        }
    }
    
    /**
     * Builds the same bundle as Login's intent except for function_code, so the SDK container
     * opens its account-switch screen instead of login.
     */
    private Intent getSwitchAccountIntent(boolean isLandScape, boolean isBgTransparent) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putBoolean("login_bg_transparent", isBgTransparent);
        bundle.putString("response_type", RESPONSE_TYPE_CODE);
        // 14: account switch
        bundle.putInt("function_code", 14);
        Intent intent = new Intent(MainActivity, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

	
	
	/**
	 * A null token or an empty access token closes the dialog and reports onLoginFailed. Otherwise
	 * the dialog is kept open so the user-info step can reuse it.
	 */
	@Override
	public void onGotTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getAccessToken())) {
            ProgressUtil.dismiss(mProgress);
			ANE360.dispatchEvent(cxt, "onLoginFailed", "error tokenInfo");
            return;
        }

        // Kept where Pay reads it too, so a pay after the switch carries the new account.
        Login.mTokenInfo = mTokenInfo = tokenInfo;
        // Retitles the existing dialog rather than opening a second one, and switches its cancel
        // action to the user-info request.
        ProgressUtil.setText(mProgress, "获取Qihoo UserInfo", "正在请求应用服务器,请稍候……", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                QihooUserInfoTask.doCancel();
            }
        });
        // The reply arrives in onGotUserInfo, which closes the dialog.
        QihooUserInfoTask.doRequest(MainActivity, tokenInfo.getAccessToken(), Matrix.getAppKey(MainActivity), this);
	}

	/**
	 * Dismisses the dialog before checking, so it closes on both success and failure.
	 */
	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
        ProgressUtil.dismiss(mProgress);
        if (userInfo == null || !userInfo.isValid()) {
			ANE360.dispatchEvent(cxt, "onLoginFailed", "error QihooUserInfo");
            return;
        }
        Login.mQihooUserInfo = mQihooUserInfo = userInfo;
        // The detail joins dwName and loginSign with ---; for example, name tom and sign xyz give
        // tom---xyz.
        ANE360.dispatchEvent(cxt, "onLoginSucceed", userInfo.dwName
				+ "---" + userInfo.loginSign);
	}
}
