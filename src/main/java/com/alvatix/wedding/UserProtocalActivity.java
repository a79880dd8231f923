package com.alvatix.wedding;

import android.webkit.WebView;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.lidroid.xutils.view.annotation.ViewInject;

// 用户协议：显示 AppConfig.USERURL 的网页
public class UserProtocalActivity extends HY_BaseEasyActivity {
	public static boolean HY_request_login = false;
	@ViewInject(R.id.webview)
	WebView webview;

	public UserProtocalActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_user_protocal;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		webview.loadUrl(AppConfig.USERURL);
	}

}
