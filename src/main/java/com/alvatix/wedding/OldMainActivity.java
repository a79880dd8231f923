/*
 * Runs an older home activity on the base activity with the activity_main layout. It closes itself
 * when it is not the task root, and it needs two back presses to exit: the first shows a toast and
 * records the time, and a second within 2000 ms reports the process end to the Umeng analytics
 * agent and then finishes.
 */
package com.alvatix.wedding;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.umeng.analytics.MobclickAgent;

public class OldMainActivity extends HY_BaseEasyActivity{
	 public static boolean HY_request_login = false;
	private long mExitTime;

	@Override
	public void HY_initWidgetAction() {

	}

	public OldMainActivity() { 
		activity = this;
		HY_R_layout_id =  R.layout.activity_main;
	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
			
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// An instance launched into a task that already has a root activity closes right after
		// creation.
		if (!isTaskRoot()) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				openQiutDialog();
			}
			return ret;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private void openQiutDialog() {
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(OldMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
					.show();
			mExitTime = System.currentTimeMillis();
		} else {
			// The analytics agent is notified before finish.
			MobclickAgent.onKillProcess(getApplicationContext());
			finish();
		}
	}

	

}
