package com.ixvedor.qihoo.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 360 user behind an access token, as the app server answers it, with the game's own name
 * (dwName) and the sign the game logs in with (loginSign).
 */
public class QihooUserInfo {
	private String id;
	public String dwName;
	public String loginSign;

	public String getId() {
		return id;
	}

	/** Valid only when the app server named a user. */
	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}

	/** Returns null when the answer is missing or is not JSON. */
	public static QihooUserInfo parseJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			QihooUserInfo info = new QihooUserInfo();
			info.id = obj.optString("id");
			info.dwName = obj.optString("dwName");
			info.loginSign = obj.optString("loginSign");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
