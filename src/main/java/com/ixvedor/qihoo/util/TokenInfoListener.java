/*
 * Single-method callback that hands a TokenInfo object to its implementer.
 */
package com.ixvedor.qihoo.util;

public interface TokenInfoListener {
	public void onGotTokenInfo(TokenInfo info);
}
