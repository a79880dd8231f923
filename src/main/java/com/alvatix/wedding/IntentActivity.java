/*
 * Screen using the activity_intent layout; the constructor sets the inherited activity and layout
 * id fields, the three setup hooks are empty, and tapping btn_finish shows a toast and finishes
 * the activity.
 */
package com.alvatix.wedding;

import android.view.View;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * @ClassName: IntentActivity
 * @Description: 需要登录的页面，点击按钮结束
 * 
 */
public class IntentActivity extends HY_BaseEasyActivity {

	public static boolean HY_request_login = true;

	public IntentActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_intent;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {

	}
	
	//注解方式绑定点击事件
	@OnClick(R.id.btn_finish)
	public void onResClick(View v){
		
		Toast.makeText(activity, "你点击了结束按钮！", Toast.LENGTH_SHORT).show();
		
		finish();
		
	}

}
