/*
 * Hosts the tabbed home screen: four bottom tabs, each made of a FrameLayout, an icon and a label,
 * switch the fragment shown in frame_content. onCreate hides the title, locks portrait
 * orientation, binds the views, registers this activity as their click listener and opens the
 * first tab. Each tab method calls switchContent(Class), which reuses a fragment by its tag or
 * creates one, hides the current fragment in mContent and shows the new one, then sets the
 * selected state of all twelve tab views. Back presses go through dispatchKeyEvent, which requires
 * a second press within two seconds to exit.
 */
package com.alvatix.wedding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.wedding.personal.PersonalFragment;
import com.alvatix.wedding.plan.PlanFragment;
import com.alvatix.wedding.resources.ResourcesFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private FrameLayout mainFl, planFl, resoucesFl, personFl;
	private ImageView img_main, img_plan, img_resouces, img_personal;
	private TextView mainTv, planTv, resoucesTv, personalTv;
	/**
	 * The fragment currently shown; both switchContent overloads hide it and then replace it.
	 */
	private Fragment mContent;
	private PlanFragment fragmentPage2;
	private PersonalFragment fragmentPage4;
	private ResourcesFragment fragmentPage3;
	private Context mContext;
	 /**
	  * Time of the last back press that showed the exit toast; 0 until the first press.
	  */
	 private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		initView();
		setViewListener();
		clickMainBtn();

	}

	private void initView() {
		mainFl = (FrameLayout) findViewById(R.id.layout_1);
		planFl = (FrameLayout) findViewById(R.id.layout_2);
		resoucesFl = (FrameLayout) findViewById(R.id.layout_3);
		personFl = (FrameLayout) findViewById(R.id.layout_4);
		img_main = (ImageView) findViewById(R.id.image_1);
		img_plan = (ImageView) findViewById(R.id.image_2);
		img_personal = (ImageView) findViewById(R.id.image_4);
		img_resouces = (ImageView) findViewById(R.id.image_3);

		mainTv = (TextView) findViewById(R.id.text_1);
		planTv = (TextView) findViewById(R.id.text_2);
		personalTv = (TextView) findViewById(R.id.text_4);
		resoucesTv = (TextView) findViewById(R.id.text_3);
	}

	/**
	 * Instance-based switch, separate from the tab methods below: a fragment not yet added
	 * replaces the container content, and an added one is just shown. It calls hide(mContent), so
	 * mContent must already be set.
	 */
	public void switchContent(android.support.v4.app.Fragment to) {
		if (mContent != to) {
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).replace(R.id.frame_content, to)
						.commit(); // 隐藏当前的fragment，用下一个替换容器中的内容
			} else {
				transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}

	/**
	 * Uses the class name as the fragment tag, so each tab class has at most one instance in the
	 * manager and keeps its state while hidden.
	 */
	public void switchContent(Class<? extends Fragment> clazz) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment userFragment = fm.findFragmentByTag(clazz.getName());
		if (userFragment == null) {
			try {
				// Reflection needs a public no-argument constructor on the fragment class.
				userFragment = clazz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// On the first call mContent is null, so nothing is hidden. Choosing the tab already shown
		// skips the hide and just shows it again.
		if (mContent != null && mContent != userFragment) {
			ft.hide(mContent);
		}
		if (!userFragment.isAdded()) {
			ft.add(R.id.frame_content, userFragment, clazz.getName());
		} else {
			ft.show(userFragment);
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved.
		ft.commitAllowingStateLoss();
		mContent = userFragment;
	}

	/**
	 * Each tab method selects its own three views and clears the other nine, so exactly one tab
	 * looks selected.
	 */
	private void clickMainBtn() {
		switchContent(com.alvatix.wedding.newfragment.FragmentNewer.class);
		mainFl.setSelected(true);
		img_main.setSelected(true);
		mainTv.setSelected(true);
		planFl.setSelected(false);
		img_plan.setSelected(false);
		planTv.setSelected(false);
		resoucesFl.setSelected(false);
		img_resouces.setSelected(false);
		resoucesTv.setSelected(false);
		personFl.setSelected(false);
		img_personal.setSelected(false);
		personalTv.setSelected(false);
	}

	private void clickPlanBtn() {
		switchContent(com.alvatix.wedding.newfragment.FragmentPlan.class);
		mainFl.setSelected(false);
		img_main.setSelected(false);
		mainTv.setSelected(false);
		planFl.setSelected(true);
		img_plan.setSelected(true);
		planTv.setSelected(true);
		resoucesFl.setSelected(false);
		img_resouces.setSelected(false);
		resoucesTv.setSelected(false);
		personFl.setSelected(false);
		img_personal.setSelected(false);
		personalTv.setSelected(false);
	}

	private void clickRescouseBtn() {
		switchContent(com.alvatix.wedding.newfragment.FragmentRecources.class);
		mainFl.setSelected(false);
		img_main.setSelected(false);
		mainTv.setSelected(false);
		planFl.setSelected(false);
		img_plan.setSelected(false);
		planTv.setSelected(false);
		resoucesFl.setSelected(true);
		img_resouces.setSelected(true);
		resoucesTv.setSelected(true);
		personFl.setSelected(false);
		img_personal.setSelected(false);
		personalTv.setSelected(false);
	}

	private void clickPersonBtn() {
		switchContent(PersonalFragment.class);
		mainFl.setSelected(false);
		img_main.setSelected(false);
		mainTv.setSelected(false);
		planFl.setSelected(false);
		img_plan.setSelected(false);
		planTv.setSelected(false);
		resoucesFl.setSelected(false);
		img_resouces.setSelected(false);
		resoucesTv.setSelected(false);
		personFl.setSelected(true);
		img_personal.setSelected(true);
		personalTv.setSelected(true);
	}

	private void setViewListener() {
		if (null != mainFl)
			mainFl.setOnClickListener(this);
		if (null != planFl)
			planFl.setOnClickListener(this);
		if (null != resoucesFl)
			resoucesFl.setOnClickListener(this);
		if (null != personFl)
			personFl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids layout_1 to layout_4 map to the main, plan, resources and personal tabs, in that
		// order.
		switch (v.getId()) {
		case R.id.layout_1:
			clickMainBtn();
			break;
		case R.id.layout_2:
			clickPlanBtn();
			break;
		case R.id.layout_3:
			clickRescouseBtn();
			break;
		case R.id.layout_4:
			clickPersonBtn();
			break;
		default:
			break;
		}
	}

	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event is consumed, both down and up. Only a first ACTION_DOWN with no repeat
		// counts, so holding the key does not act as a second press.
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
		// Because mExitTime starts at 0, the first press always shows the toast. For example, a
		// press at t and another at t+1500 ms finishes the activity, but a second press at t+2500
		// ms shows the toast again and resets the time.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
					.show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Copies names[i] to values[i] into the Bundle, so values must be at least as long as names.
	 * If either array is null, an empty bundle is sent.
	 */
	protected void turnActivity(Activity activity, Class<?> cls,
			String[] names, String[] values) {
		Intent intent = new Intent(activity, cls);
		Bundle bundle = new Bundle();
		if (names != null && values != null) {
			for (int i = 0; i < names.length; i++) {
				bundle.putString(names[i], values[i]);
			}
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
