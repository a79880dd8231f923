/*
 * Hosts three tab fragments (team, progress, process) in one frame and swaps them by hiding the
 * current one and then adding or showing the next. Each fragment object is created once per
 * activity and then reused. A tab click records the active tab in stateManage, and the edit and
 * share buttons read it to choose the edit screen or to decide whether sharing goes to the process
 * fragment. The constructor hands the base class this activity and its layout id, and HY_init
 * clears the frame and shows the team tab first.
 */
package com.alvatix.wedding.newer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.projectname.base.HY_BaseEasyFragmentActivity;
import com.alvatix.wedding.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

// 婚礼管理：团队、进度、流程三个标签，分别是 TeamFragment、ProgressFragment2、ProcessFragment
public class WeddingMandActivity extends HY_BaseEasyFragmentActivity {
	@ViewInject(R.id.tv_team)
	TextView tv_team;
	@ViewInject(R.id.tv_progress)
	TextView tv_progress;
	@ViewInject(R.id.tv_process)
	TextView tv_process;
	@ViewInject(R.id.line_team)
	View line_team;
	@ViewInject(R.id.line_progress)
	View line_progress;
	@ViewInject(R.id.line_process)
	View line_process;
	/**
	 * Name of the selected tab's click id. It starts as lay_team to match the tab HY_init shows,
	 * and onEditClick and shareOnclik compare against these exact strings.
	 */
	String stateManage = "lay_team";
	private TeamFragment teamFragment = new TeamFragment();
	private ProgressFragment2 progressFragment = new ProgressFragment2();
	private ProcessFragment processFragment = new ProcessFragment();
	/**
	 * The fragment now shown, null until the first switchContent call; it is the one hidden on the
	 * next switch.
	 */
	private Fragment mContent;

	/**
	 * Sets the values the base class reads: the activity reference and the layout to inflate.
	 */
	public WeddingMandActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_wedding_manage;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		((ViewGroup) findViewById(R.id.frame_content)).removeAllViews();
		// On the first run mContent is null, so nothing is hidden and teamFragment is added to the
		// frame.
		switchContent(teamFragment);
	}

	@OnClick({ R.id.lay_team, R.id.lay_progress, R.id.lay_process })
	public void onorderClick(View v) {
		// Every tab is first reset to grey text and a white line, and then the switch highlights
		// only the clicked tab, so just one tab stays highlighted.
		tv_team.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_team.setBackgroundColor(getResources().getColor(R.color.white));
		tv_progress.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_progress.setBackgroundColor(getResources().getColor(R.color.white));
		tv_process.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_process.setBackgroundColor(getResources().getColor(R.color.white));
		switch (v.getId()) {
		case R.id.lay_team:
			stateManage = "lay_team";
			tv_team.setTextColor(getResources().getColor(R.color.top_color));
			line_team.setBackgroundColor(getResources().getColor(R.color.redline));
			switchContent(teamFragment);
			break;
		case R.id.lay_progress:
			stateManage = "lay_progress";
			tv_progress.setTextColor(getResources().getColor(R.color.top_color));
			line_progress.setBackgroundColor(getResources().getColor(R.color.redline));
			switchContent(progressFragment);
			break;
		case R.id.lay_process:
			stateManage = "lay_process";
			tv_process.setTextColor(getResources().getColor(R.color.top_color));
			line_process.setBackgroundColor(getResources().getColor(R.color.redline));
			switchContent(processFragment);
			break;
		default:
			break;
		}
	}

	private void switchContent(Fragment to) {
		// Clicking the tab that is already shown builds no transaction.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (mContent != null) {
				transaction.hide(mContent);
			}
			// A fragment is added to frame_content only the first time; after that it is only
			// shown, so its view and state last across tab changes.
			if (!to.isAdded()) {
				transaction.add(R.id.frame_content, to);
			} else {
				transaction.show(to);
			}
			transaction.commit();
			// Recorded so the next switch knows which fragment to hide.
			mContent = to;
		}
	}

	@OnClick(R.id.iv_reearsh_edit)
	public void onEditClick(View v) {
		Intent intent = new Intent();
		// The team and progress edit screens get the bridalid extra copied from this activity's
		// own intent, which must therefore carry extras. The process edit screen gets no extra.
		if (stateManage.equals("lay_team")) {
			intent.setClass(getApplicationContext(), TeamEditAct.class);
			intent.putExtra("bridalid", getIntent().getExtras().getString("bridalid"));
		} else if (stateManage.equals("lay_progress")) {
			intent.setClass(getApplicationContext(), ProgressEditAct.class);
			intent.putExtra("bridalid", getIntent().getExtras().getString("bridalid"));
		} else {
			intent.setClass(getApplicationContext(), ProcessEditAct.class);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	@OnClick(R.id.iv_fenxiang)
	public void shareOnclik(View v) {
		// Sharing is forwarded only while the process tab is active; on the other tabs the click
		// does nothing.
		if (stateManage.equals("lay_process")) {
			processFragment.shareOnclik(v);
		}
	}
}
