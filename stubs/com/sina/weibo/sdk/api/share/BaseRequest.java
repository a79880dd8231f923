// Stand-in for the Weibo SDK's request base: the transaction id of a share request; sends nothing.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
