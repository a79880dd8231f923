// Stand-in for the Weibo SDK's webpage object: a link card of a share; sends nothing.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}
