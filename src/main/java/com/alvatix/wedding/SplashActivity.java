/*
 * Shows the launch screen, registers the device for push messages, saves the push token under
 * "token" in shared preferences, starts the push service and registers the app with the Weibo
 * share API. A background thread then waits 1.5 seconds and opens either the login screen or the
 * main tab screen. The choice rests on the stored "isfirst" value, which is read as "yes" when
 * nothing is saved. The activity finishes itself as soon as it is paused, so it leaves the back
 * stack once the next screen covers it.
 */
package com.alvatix.wedding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.newfragment.MainTab;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

/**
 * 功能：启动页
 * 
 * 
 */
public class SplashActivity extends Activity {
	Intent intent;

	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acess);

		// 推送
		Context context = getApplicationContext();
		XGPushManager.registerPush(context);
		String token = XGPushConfig.getToken(getApplicationContext());
		MySharedPreference.save("token", token, getApplicationContext());
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
		
		System.out.println("---token---" + token);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		
		isfirst = MySharedPreference.get("isfirst", "yes",
				getApplicationContext());
		// 设置启动页面的停留时间
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
					// Any stored value other than "yes" sends the user to the main tab screen.
					if (isfirst.equals("yes")) {
						intent = new Intent(SplashActivity.this,
								LoginActivity.class);
					} else {
						intent = new Intent(SplashActivity.this, MainTab.class);

					}
					startActivity(intent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	String isfirst = "yes";

	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
}
