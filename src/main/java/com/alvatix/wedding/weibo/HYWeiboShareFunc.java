/*
 * Shares a fixed webpage card to Weibo from an activity. Each share call creates and registers a
 * new share API, kept in a static field. It passes the activity's intent to handleWeiboResponse so
 * that a returned share result reaches the caller's response handler. It then wraps a webpage
 * object in a multi-message and sends it with auth info and any stored access token. Only
 * successful completion shows a toast.
 */
package com.alvatix.wedding.weibo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.alvatix.wedding.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;


public class HYWeiboShareFunc {

	private static IWeiboShareAPI mWeiboShareAPI = null;

	public static void share(final Activity activity, ShareBeanWeibo item, IWeiboHandler.Response response) {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity,
				Constants.APP_KEY);
		mWeiboShareAPI.registerApp();
		// Lets a result that came back through this activity's intent reach the given response
		// handler before the new request is sent.
		if (activity.getIntent() != null) {
			mWeiboShareAPI.handleWeiboResponse(activity.getIntent(), response);
		}


		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.mediaObject = getWebpageObj(activity);
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds, as a string.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		AuthInfo mAuthInfo = new AuthInfo(activity, Constants.APP_KEY,
				Constants.REDIRECT_URL, Constants.SCOPE);
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(activity.getApplicationContext());
		// Left as an empty string when readAccessToken returns null.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(activity, request, mAuthInfo, token,
				new WeiboAuthListener() {

					// Exceptions and cancellation are ignored here; only onComplete gives
					// feedback.
					@Override
					public void onWeiboException(WeiboException arg0) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						Toast.makeText(activity.getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	private static WebpageObject getWebpageObj(Activity activity) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID on each call gives every shared object its own identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdtitle";
		mediaObject.description = "\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffddesc";

		  // The thumbnail is decoded from the launcher icon resource on each share.
		  mediaObject.setThumbImage(BitmapFactory.decodeResource(activity
                  .getResources(), R.drawable.ic_launcher));
		mediaObject.actionUrl = "http://www.baidu.com/";
		mediaObject.defaultText = "Webpage \u012c\ufffd\ufffd\ufffd\u0130\ufffd";
		return mediaObject;
	}

}
