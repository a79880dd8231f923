// Stand-in for the Weibo SDK's response handler interface: the app receives Weibo client replies through it.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
