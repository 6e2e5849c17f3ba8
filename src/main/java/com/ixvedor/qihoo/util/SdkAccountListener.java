package com.ixvedor.qihoo.util;

/**
 * Callback with two outcomes: an authorization code string or an int error.
 */
public interface SdkAccountListener {
	void onGotAuthorizationCode(String code);

	void onGotError(int error);
}
