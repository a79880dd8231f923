/*
 * The constructor gives the base class this activity and its layout, and HY_init loads
 * AppConfig.AppInfoURL into the injected webview.
 */
package com.alvatix.wedding.personal;

import android.webkit.WebView;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.wedding.R;
import com.lidroid.xutils.view.annotation.ViewInject;

// 关于我们：显示 AppConfig.AppInfoURL 的网页
public class AboutWeddingActivity extends HY_BaseEasyActivity {
	/**
	 * Public and static, so a single value is shared by all instances and can be written from any
	 * class.
	 */
	public static boolean HY_request_login = false;
	@ViewInject(R.id.webview)
	WebView webview;

	public AboutWeddingActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_about_wedding;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		webview.loadUrl(AppConfig.AppInfoURL);
	}

}
