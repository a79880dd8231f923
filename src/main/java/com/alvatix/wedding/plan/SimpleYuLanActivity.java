/*
 * Previews the image file named by the "photo" extra and offers to keep it or share it. HY_init
 * registers with the Tencent, WeChat and Weibo SDKs and decodes the file once into bitmap for
 * display. On first use the share button builds a full-window popup. Its entries send the bitmap
 * to a WeChat chat or timeline with a 150-pixel thumbnail, a downscaled copy of the file to Weibo,
 * or the file path to QQ or Qzone. Weibo answers arrive through onNewIntent and Tencent answers
 * through onActivityResult, and unless save was tapped, onDestroy deletes the file.
 */
package com.alvatix.wedding.plan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * Implements IWeiboHandler.Response so that handleWeiboResponse in onNewIntent can report back to
 * this activity.
 */
public class SimpleYuLanActivity extends HY_BaseEasyActivity implements
		IWeiboHandler.Response {

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// mTencent is static, so every HY_init replaces the instance that all SimpleYuLanActivity
		// objects share.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		/** 步骤一：创建 WeiboShareAPI 对象 */
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		// The launching intent must carry extras, since the result of getExtras() is dereferenced
		// directly.
		imgPath = getIntent().getExtras().getString("photo");
		bitmap = BitmapFactory
				.decodeFile(imgPath);
		img_show.setImageBitmap(bitmap);
	}

	/**
	 * Both sides are forced to this size, so a 600 by 400 image becomes a 150 by 150 thumbnail
	 * with its proportions stretched.
	 */
	private static final int THUMB_SIZE = 150;
	
	private static final int MMAlertSelect1 = 0;
	private static final int MMAlertSelect2 = 1;
	private static final int MMAlertSelect3 = 2;
	public static boolean HY_request_login = false;
	public static Tencent mTencent;
	private PopupWindow popWindow;
	Bitmap bitmap;
	private IWXAPI api;
	private IWeiboShareAPI mWeiboShareAPI = null;
	String imgPath;
	@ViewInject(R.id.img_show)
	ImageView img_show;

	/**
	 * Sets base-class fields before any lifecycle call: activity is later handed to the Weibo send
	 * request, and HY_R_layout_id gets the preview layout.
	 */
	public SimpleYuLanActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_plan_yulan;
	}

	/**
	 * Stays true until save is tapped; while it is true, onDestroy deletes the file at imgPath.
	 */
	boolean isDelete = true;

	@OnClick({ R.id.lay_save, R.id.lay_fenxiang })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_save:
			// Saving only reports the path and clears isDelete; the file already sits at imgPath,
			// and keeping it past onDestroy is what saves it.
			Toast.makeText(getApplicationContext(), "保存至：" + imgPath,
					Toast.LENGTH_SHORT).show();
			isDelete = false;
			break;
		case R.id.lay_fenxiang:
			// Built once and reused on later taps.
			if (popWindow == null) {
				initpopw();
			}
			popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (isDelete) {
			File file = new File(imgPath);
			// File.delete returns false rather than throwing when the file is absent.
			file.delete();
		}
	}

	private void initpopw() {
		View inflate = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.pop_fenxiang, null);
		// MATCH_PARENT in both directions, so the popup covers the whole window.
		popWindow = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This call replaces the mode set just above, so SOFT_INPUT_ADJUST_RESIZE is the one in
		// effect.
		popWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		LinearLayout ll_weixin = (LinearLayout) inflate
				.findViewById(R.id.ll_weixin);
		LinearLayout ll_weibo = (LinearLayout) inflate
				.findViewById(R.id.ll_weibo);
		LinearLayout ll_pengyouquan = (LinearLayout) inflate
				.findViewById(R.id.ll_pengyouquan);
		LinearLayout ll_qq = (LinearLayout) inflate.findViewById(R.id.ll_qq);
		LinearLayout ll_kongjian = (LinearLayout) inflate
				.findViewById(R.id.ll_kongjian);
		TextView quxiao = (TextView) inflate.findViewById(R.id.quxiao);

		ll_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WXImageObject imgObj = new WXImageObject(bitmap);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// the full bitmap stays on screen, so only the thumbnail is released
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
						THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// buildTransaction appends the current millisecond time, so "img" and a time of
				// 123 give "img123".
				req.transaction = buildTransaction("img");
				req.message = msg;
				// WXSceneSession targets a chat; the timeline entry below differs only in using
				// WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});

		ll_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboMessage weiboMessage = new WeiboMessage();
				// Weibo gets a copy re-decoded from the file through Tools.getSmallBitmap with 780
				// by 780 as its size arguments, not the bitmap shown on screen.
				weiboMessage.mediaObject = getImageObj(imgPath,
						getApplicationContext());
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				request.transaction = buildTransaction("掌婚");
				request.message = weiboMessage;
				mWeiboShareAPI.sendRequest(activity, request);
			}
		});
		ll_pengyouquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXImageObject imgObj = new WXImageObject(bitmap);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,
						THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
		});
		ll_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("imageLocalUrl", imgPath);
				params.putString("appName", "掌婚");
				params.putInt("req_type", 5);
				// onActivityResult forwards activity results to mTencent for these share calls.
				mTencent.shareToQQ(SimpleYuLanActivity.this, params,
						new BaseUiListener());
			}
		});
		ll_kongjian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("imageLocalUrl", imgPath);
				params.putString("appName", "掌婚");
				params.putInt("req_type", 5);
				// share to Qzone
				params.putInt("cflag", 1);
				mTencent.shareToQQ(SimpleYuLanActivity.this, params,
						new BaseUiListener());
			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	// 微信以外各平台响应
	@Override
	public void onResponse(BaseResponse baseResp) {

	}

	// 微信的回调传参
	private String buildTransaction(final String type) {
		// A null type yields only the time; two calls with the same type in the same millisecond
		// return equal strings.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Logs each outcome of a QQ or Qzone share; on completion, doComplete is an empty hook called
	 * after the log.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			System.out.println(response.toString());
			doComplete(response);
		}

		protected void doComplete(Object values) {
		}

		@Override
		public void onError(UiError e) {
			System.out.println("onError:" + "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			System.out.println("onCancel");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	private ImageObject getImageObj(String picResource, Context context) {
		ImageObject imageObject = new ImageObject();
		// The local bitmap shadows the field, so the preview bitmap is untouched; the image is
		// read from imgPath.
		Bitmap bitmap = Tools.getSmallBitmap(imgPath, 780, 780);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
}
