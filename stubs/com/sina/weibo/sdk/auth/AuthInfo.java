// Stand-in for the Weibo SDK's app registration info (app key, redirect URL, scope); used for nothing.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
