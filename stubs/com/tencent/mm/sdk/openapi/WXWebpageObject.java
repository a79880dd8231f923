// Stand-in for the WeChat SDK's webpage object: the link of a share; sends nothing.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
