// Stand-in for the WeChat SDK's API interface; WXAPIFactory hands out an implementation that sends nothing.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(SendMessageToWX.Req req);
}
