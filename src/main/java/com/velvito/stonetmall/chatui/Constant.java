package com.velvito.stonetmall.chatui;

/**
 * 聊天相关的常量
 */
public class Constant {
	/**
	 * 客服的环信账号,启动时由服务器的客服信息(getKefuInfo)写入
	 */
	public static String CLIENT_USERNAME = "";
	/**
	 * 客服电话,启动时由服务器的客服信息(getKefuInfo)写入
	 */
	public static String CLIENT_PHONE = "";
	/**
	 * 积分兑换VIP的联系电话(运营方的号码,源码里没有)
	 */
	public static String VIP_EXCHANGE_PHONE = "";
}
