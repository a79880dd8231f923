// Stand-in for the Weibo SDK's single-media message; sends nothing.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
