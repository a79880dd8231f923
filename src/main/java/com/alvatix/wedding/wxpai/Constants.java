/*
 * Holds app keys and IDs as static constants; APP_ID is used to create the WeChat API.
 */
package com.alvatix.wedding.wxpai;

public class Constants {

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String QQ_KEY = "YOUR_QQ_APP_ID";
}
