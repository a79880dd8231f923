/*
 * Checks the rules the plan screens follow, each against the stub: at most four photos in an area,
 * the plan type set by the tab shown, blanked areas dropped on save, and paging that stops after
 * the last page. Add and edit screens are launched straight with a state extra and a planid, while
 * MainTab is run through its controller where pause, resume or destroy matter. The last test holds
 * a refresh open on a socket that never answers, then scrolls and destroys the screen while the
 * request is still waiting.
 */
package com.alvatix.wedding.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.wedding.R;
import com.alvatix.wedding.newfragment.MainTab;
import com.alvatix.wedding.plan.AddPlanActivity;
import com.alvatix.wedding.plan.EditPlanActivity;
import com.alvatix.wedding.plan.EditTextDetailsActivity;
import com.alvatix.wedding.plan.XiangAnAddPlanActivity;
import com.alvatix.wedding.plan.XiangAnEditActivity;
import com.alvatix.wedding.plan.XiangAnSubFragment;

/** The rules the plan jobs rest on: photos an area, plantype by tab, datastatus on update, paging. */
public class PlanRulesTest extends PlanBase {

	@Test
	public void fourPhotosAnArea() throws Exception {
		String userid = loggedIn("13850000031");
		XiangAnAddPlanActivity add = launch(XiangAnAddPlanActivity.class, new Intent().putExtra("state", "lay_demo"));
		ListView areas = (ListView) add.findViewById(R.id.listview_anli);
		idle();
		// Four photos fill area 0. Tapping the add tile again shows the four-photo toast and
		// leaves the latest popup not showing.
		for (int i = 0; i < 4; i++) {
			addPhoto(add, areas, 0);
		}
		tapAddTile(areas, 0);
		assertEquals("每个区域只能添加四张照片哦", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// A seeded plan with four photos in each area hits the same limit on the edit screen.
		// Removing one photo with imgQueue frees a slot, so the next tap gives no toast and the
		// popup's neutral button starts ACTION_GET_CONTENT.
		String planid = seed(userid, 3, "四张照片", 4);
		XiangAnEditActivity edit = launch(XiangAnEditActivity.class, new Intent().putExtra("state", "lay_demo").putExtra("planid", planid));
		ListView rows = (ListView) edit.findViewById(R.id.listview_anli);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// Clears earlier toasts so the assertions read only the toasts from the next tap.
		ShadowToast.reset();
		tapAddTile(rows, 0);
		assertEquals("每个区域只能添加四张照片哦", ShadowToast.getTextOfLatestToast());
		((GridView) rows.getChildAt(0).findViewById(R.id.imageList)).getChildAt(0).findViewById(R.id.imgQueue).performClick();
		idle();
		ShadowToast.reset();
		tapAddTile(rows, 0);
		assertEquals(0, ShadowToast.shownToastCount());
		popup().findViewById(R.id.login_dialog_neutral).performClick();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void planTypeFollowsTheTab() throws Exception {
		String userid = loggedIn("13850000032");
		MainTab main = planTab();
		// On the first tab tv_add opens AddPlanActivity. On page 2 it opens XiangAnAddPlanActivity
		// with state lay_demo, labelled for a case, and the plan it saves is stored as type 3
		// while type 2 stays empty.
		click(main, R.id.tv_add);
		assertEquals(AddPlanActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		page(main, 2);
		click(main, R.id.tv_add);
		Intent next = nextStarted(main);
		assertEquals("lay_demo", next.getStringExtra("state"));
		XiangAnAddPlanActivity add = launch(XiangAnAddPlanActivity.class, next);
		assertEquals("案例名称", ((TextView) add.findViewById(R.id.tv_title_anli)).getText().toString());
		type(add.getWindow().getDecorView(), R.id.tv_plan_details_name, "海边案例");
		type(add.getWindow().getDecorView(), R.id.tv_plan_details_style, "海洋");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("添加成功", toast());
		assertEquals("海边案例", plans(userid, 3, 1).getJSONObject(0).getString("planname"));
		assertEquals(0, plans(userid, 2, 1).length());

		// tv_edit on the same page also passes lay_demo, and EditPlanActivity then lists only the
		// type-3 plan.
		click(main, R.id.tv_edit);
		next = nextStarted(main);
		assertEquals("lay_demo", next.getStringExtra("state"));
		EditPlanActivity edit = launch(EditPlanActivity.class, next);
		ListView list = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("海边案例\n海洋\n", texts(list));
	}

	@Test
	public void emptiedAreasAreDeletedOnSave() throws Exception {
		String userid = loggedIn("13850000033");
		String planid = seed(userid, 2, "空区域", 0, "迎宾区", "主舞台");
		XiangAnEditActivity edit = launch(XiangAnEditActivity.class, new Intent().putExtra("state", "lay_xiangan").putExtra("planid", planid));
		ListView areas = (ListView) edit.findViewById(R.id.listview_anli);
		waitFor(() -> areas.getAdapter().getCount() == 3);
		// Area 0's name and description are blanked and an empty area is added; after the save
		// only 主舞台 is left.
		type(areas.getChildAt(0), R.id.tv_yingbin, "");
		type(areas.getChildAt(0), R.id.tv_miaoshu, "");
		areas.getChildAt(areas.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		idle();
		edit.findViewById(R.id.btn_submit).performClick();
		assertEquals("修改成功", toast());
		JSONArray left = detail(userid, planid).getJSONArray("arealist");
		assertEquals(1, left.length());
		assertEquals("主舞台", left.getJSONObject(0).getString("areaname"));
	}

	@Test
	public void emptiedSimpleAreaKeepsTheRowsAfterIt() throws Exception {
		String userid = loggedIn("13600003102");
		String planid = seed(userid, 1, "空简案", 0, "迎宾区", "主舞台");
		EditTextDetailsActivity edit = launch(EditTextDetailsActivity.class, new Intent().putExtra("state", "lay_jianan").putExtra("planid", planid));
		ListView rows = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// On the simple edit screen the blanked first area is dropped, while the areas after it,
		// 主舞台 and the new 签到台, are still saved in order.
		type(rows.getChildAt(0), R.id.et_areaname, "");
		type(rows.getChildAt(0), R.id.et_content, "");
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		idle();
		type(rows.getChildAt(2), R.id.et_areaname, "签到台");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("修改成功", toast());
		JSONArray left = detail(userid, planid).getJSONArray("arealist");
		assertEquals(2, left.length());
		assertEquals("主舞台", left.getJSONObject(0).getString("areaname"));
		assertEquals("签到台", left.getJSONObject(1).getString("areaname"));
	}

	@Test
	public void pagingStopsAtTheLastPage() throws Exception {
		String userid = loggedIn("13850000034");
		for (int i = 1; i <= 11; i++) {
			seed(userid, 2, "详案" + i, 0);
		}
		// MainTab is built through a controller so it can be paused and resumed at the end.
		ActivityController<MainTab> c = Robolectric.buildActivity(MainTab.class).setup();
		MainTab main = c.get();
		main.findViewById(R.id.layout_2).performClick();
		idle();
		page(main, 1);
		ListView list = tabList(main, XiangAnSubFragment.class);
		waitFor(() -> list.getAdapter().getCount() == 10);
		PullToRefreshView pullView = (PullToRefreshView) list.getParent();
		pull(pullView, false);
		waitFor(() -> list.getAdapter().getCount() == 11);
		// A second pull up after page 2 adds nothing: the count stays at 11 and the two oldest
		// plans end the list.
		pull(pullView, false);
		settle();
		assertEquals(11, list.getAdapter().getCount());
		assertTrue(texts(list), texts(list).endsWith("详案2\n简约\n详案1\n简约\n"));
		// Pausing and resuming reloads the list back to its first page of ten.
		c.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void scrollingAndLeavingTheListDuringARefresh() throws Exception {
		String userid = loggedIn("13600003202");
		for (int i = 1; i <= 10; i++) {
			seed(userid, 2, "详案" + i, 0);
		}
		ActivityController<MainTab> host = Robolectric.buildActivity(MainTab.class).setup();
		host.get().findViewById(R.id.layout_2).performClick();
		idle();
		page(host.get(), 1);
		ListView list = tabList(host.get(), XiangAnSubFragment.class);
		waitFor(() -> list.getAdapter().getCount() == 10);
		String live = AppConfig.URL;
		// a server that takes the refresh and does not answer until it goes away
		try (ServerSocket silent = new ServerSocket(0)) {
			// Port 0 lets the system choose a free port. Nothing reads from the socket, so the
			// refresh waits until the try closes the socket.
			AppConfig.URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api/interface.aspx";
			// a pull down, and the list scrolled as the refresh starts, before the next layout
			PullToRefreshView pullView = (PullToRefreshView) list.getParent();
			long t = SystemClock.uptimeMillis();
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
			// Waits 999 ms, just under pull()'s one-second wait, then runs one queued task, so the
			// list is scrolled before any further layout pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
			shadowOf(Looper.getMainLooper()).runOneTask();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, list.getHeight() - 5, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, list.getHeight() / 2, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 5, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 5, 0));
			idle();
			// The list is expected to have no child views at this point. The host is destroyed
			// while the request still waits, and settle after the finally lets any late reply run.
			assertEquals(0, list.getChildCount());
			host.pause().stop().destroy();
		} finally {
			AppConfig.URL = live;
		}
		settle();
	}

	/**
	 * Taps the grid's last item, the add tile, without picking a photo, so the caller can check
	 * the toast or popup it caused.
	 */
	private static void tapAddTile(ListView areas, int row) {
		GridView grid = (GridView) areas.getChildAt(row).findViewById(R.id.imageList);
		grid.performItemClick(grid, grid.getAdapter().getCount() - 1, 0);
		idle();
	}
}
