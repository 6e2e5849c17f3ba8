package com.ixvedor.qihoo.util;

/**
 * Callback that receives either a response string or a cancellation notice.
 */
public interface SdkHttpListener {
	void onResponse(String response);

	void onCancelled();
}
