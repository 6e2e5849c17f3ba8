/*
 * Single-method callback that receives a QihooUserInfo object when invoked.
 */
package com.ixvedor.qihoo.util;

public interface QihooUserInfoListener {
	public void onGotUserInfo(QihooUserInfo info);
}
