package com.ixvedor.qihoo.util;

/**
 * The game's settings and the values of the pay in progress.
 */
public class Constants {
	public static String AppName = "dreamworks2"; // 游戏的名称
	public static String ProductName = "游戏币"; // 商品名称,前面加上游戏币数量
	/** The game's app server, which turns an authorization code into a token and a token into user info. */
	public static String AppServerUrl = "http://203.0.113.10/360/";

	public static int payAmount; // 支付金额,单位为元
	public static String UserName;
	public static String UserId;
	public static String ServerId;
}
