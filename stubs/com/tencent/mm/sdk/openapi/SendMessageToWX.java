// Stand-in for the WeChat SDK's send-message request (transaction, message, chat or Moments scene); sends nothing.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
