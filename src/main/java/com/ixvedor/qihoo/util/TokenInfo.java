package com.ixvedor.qihoo.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The access token that the app server issues for an authorization code.
 */
public class TokenInfo {
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Returns null when the answer is missing or is not JSON. An answer without access_token gives
	 * an empty token.
	 */
	public static TokenInfo parseJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			TokenInfo info = new TokenInfo();
			info.accessToken = new JSONObject(json).optString("access_token");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
