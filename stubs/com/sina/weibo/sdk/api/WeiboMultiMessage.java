// Stand-in for the Weibo SDK's multi-media message; sends nothing.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public BaseMediaObject mediaObject;
}
