/*
 * Shares a web page link to WeChat through the WeChat SDK, either to a chat or to the timeline.
 * shareWX creates the API object and first checks that WeChat is installed, showing a toast and
 * stopping if it is not. It then builds a webpage message from the ShareBean's URL, title and
 * description, with a thumbnail decoded from a drawable resource. Finally it tags the request with
 * a time-stamped transaction id, picks the scene from the ShareType and sends it.
 */
package com.alvatix.wedding.wxpai;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class HYWXShareFunc {

	/**
	 * Static, so it is shared across calls; every shareWX call replaces it with a new instance.
	 */
	private static IWXAPI api;

	/**
	 * Appends the current millisecond time to type, so "webpage" at 123 ms gives "webpage123"; a
	 * null type gives just "123".
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + System.currentTimeMillis());
	}

	public static void shareWX(Activity activity, ShareType type, ShareBean shareBean) {
		api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID, true);

		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "您尚未安装微信，请安装之后再分享！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		WXWebpageObject webPage = new WXWebpageObject();

		webPage.webpageUrl = shareBean.getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = shareBean.getTitle();
		msg.description = shareBean.getDesc();

		// 设置缩略图
		Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(),
				shareBean.getShare_icon());
		// Turns the decoded bitmap into the byte array the message carries as its thumbnail.
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Session sends the link to a single chat, while Timeline posts it to the user's Moments
		// feed.
		switch (type) {
		case shareWechat:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		case shareTimeLine:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		default:
			return;
		}

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

}
