/*
 * Drives the plan tab of MainTab, and the add, edit, detail, preview and batch-delete screens it
 * opens, through Robolectric against the stub reached through AppConfig.URL. Each test logs in its
 * own user, seeds plans with PlanBase.seed, taps through the screens with the PlanBase helpers,
 * and then reads the stored plan back with plans and detail. Failure paths set AppConfig.URL to
 * the address from unreachable() and put back the live value in a finally block, because the field
 * is static and every later test shares it. Replies are awaited with waitFor or settle rather than
 * read right after a tap.
 */
package com.alvatix.wedding.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.BridalPlanModel;
import com.alvatix.wedding.newfragment.MainTab;
import com.alvatix.wedding.plan.AddPlanActivity;
import com.alvatix.wedding.plan.EditPlanActivity;
import com.alvatix.wedding.plan.EditTextDetailsActivity;
import com.alvatix.wedding.plan.SimplePlanDetailsActivity;
import com.alvatix.wedding.plan.SimpleSubFragment;
import com.alvatix.wedding.plan.SimpleYuLanActivity;
import com.alvatix.wedding.plan.TrueFragment3;
import com.alvatix.wedding.plan.XiangAnAddPlanActivity;
import com.alvatix.wedding.plan.XiangAnEditActivity;
import com.alvatix.wedding.plan.XiangAnPlanDetailsActivity;
import com.alvatix.wedding.plan.XiangAnSubFragment;

/** Jobs 15-22: the plan tab of MainTab and the screens it opens, against the stub. */
public class PlanJobsTest extends PlanBase {

	/**
	 * Twelve simple plans are more than one page: the first load shows ten rows, newest first, a
	 * pull up appends the last two, and a pull down brings the list back to ten.
	 */
	@Test
	public void planListsInThreeTabs() throws Exception {
		String userid = loggedIn("13850000015");
		// Plans are seeded as type 1, the simple tab, so none of them show on the other two tabs.
		for (int i = 1; i <= 12; i++) {
			seed(userid, 1, "简案" + i, 1);
		}
		seed(userid, 2, "详案甲", 1);
		String demo = seed(userid, 3, "案例甲", 1);
		MainTab main = planTab();
		ListView simple = tabList(main, SimpleSubFragment.class);
		waitFor(() -> simple.getAdapter().getCount() == 10);
		// The joined row text gives each plan's name and then its style, and the list is newest
		// first, so 简案12 comes before 简案11.
		assertTrue(texts(simple), texts(simple).startsWith("简案12\n简约\n简案11\n"));
		PullToRefreshView pullView = (PullToRefreshView) simple.getParent();
		// Pulling up fetches page 2, which holds only the two oldest plans, so the count reaches
		// 12 and 简案1 sits at index 11.
		pull(pullView, false);
		waitFor(() -> simple.getAdapter().getCount() == 12);
		assertEquals("简案12", ((BridalPlanModel) simple.getAdapter().getItem(0)).getPlanname());
		assertEquals("简案1", ((BridalPlanModel) simple.getAdapter().getItem(11)).getPlanname());
		// Scrolls back to the first row before pulling down, just as pull() scrolls to the last
		// row before a pull up; the refresh reloads page 1 and the count drops to 10.
		simple.setSelection(0);
		idle();
		pull(pullView, true);
		waitFor(() -> simple.getAdapter().getCount() == 10);

		// Index 2 of the tab strip is the real-case list (TrueFragment3), which shows the one
		// type-3 plan; the type-2 plan shows on the XiangAnSubFragment list.
		page(main, 2);
		ListView demos = tabList(main, TrueFragment3.class);
		waitFor(() -> demos.getAdapter().getCount() == 1);
		assertEquals("案例甲\n简约\n", texts(demos));
		assertEquals("详案甲\n简约\n", texts(tabList(main, XiangAnSubFragment.class)));
		// Opening a real case starts XiangAnPlanDetailsActivity with the case's planid and state
		// lay_demo, the same screen that type-2 plans open.
		demos.performItemClick(demos.getChildAt(0), 0, 0);
		Intent open = nextStarted(main);
		assertEquals(XiangAnPlanDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(demo, open.getStringExtra("planid"));
		assertEquals("lay_demo", open.getStringExtra("state"));
	}

	/**
	 * Eleven real cases without photos. The tab's first load and a pull up are both made while the
	 * URL is unreachable; once the live URL is back, a refresh and a pull up must still give ten
	 * rows and then eleven.
	 */
	@Test
	public void realCasePagesAfterFailedRequests() throws Exception {
		String userid = loggedIn("13600003101");
		for (int i = 1; i <= 11; i++) {
			seed(userid, 3, "案例" + i, 0);
		}
		String live = AppConfig.URL;
		AppConfig.URL = unreachable();
		ListView demos;
		try {
			MainTab main = planTab();
			page(main, 2);
			demos = tabList(main, TrueFragment3.class);
			// settle lets the first failing load come back before the pull, so both failures
			// happen while the bad URL is still set.
			settle();
			pull((PullToRefreshView) demos.getParent(), false);
		} finally {
			AppConfig.URL = live;
		}
		// With the live URL back, a pull down reloads page 1 with ten rows, and a pull up fetches
		// page 2 with the oldest case, 案例1, at index 10.
		PullToRefreshView pullView = (PullToRefreshView) demos.getParent();
		pull(pullView, true);
		waitFor(() -> demos.getAdapter().getCount() == 10);
		pull(pullView, false);
		waitFor(() -> demos.getAdapter().getCount() == 11);
		assertEquals("案例1", ((BridalPlanModel) demos.getAdapter().getItem(10)).getPlanname());

		// the request of the real-case page fails after the screen is gone
		ActivityController<MainTab> host = Robolectric.buildActivity(MainTab.class).setup();
		// A second MainTab, held by its own controller so that it can be destroyed, opens the plan
		// tab and lets its first loads finish on the live URL.
		host.get().findViewById(R.id.layout_2).performClick();
		settle();
		// Only the tap on the real-case title is made against the bad URL. The screen is destroyed
		// before that request can come back, and settle then lets the failure arrive when no
		// screen is left.
		AppConfig.URL = unreachable();
		try {
			ViewGroup strip = (ViewGroup) planFragment(host.get()).getView().findViewById(R.id.tabs);
			((ViewGroup) strip.getChildAt(0)).getChildAt(2).performClick();
			host.pause().stop().destroy();
			settle();
		} finally {
			AppConfig.URL = live;
		}
	}

	/**
	 * A new simple plan is published from AddPlanActivity with a name, a style, content and a
	 * photo for the first area, and an extra area; the stub then holds it with four areas.
	 */
	@Test
	public void addSimplePlan() throws Exception {
		String userid = loggedIn("13850000016");
		MainTab main = planTab();
		click(main, R.id.tv_add);
		AddPlanActivity add = launch(AddPlanActivity.class, nextStarted(main));
		View screen = add.getWindow().getDecorView();
		ListView rows = (ListView) add.findViewById(R.id.listview_date);
		idle();
		// Publishing with an empty name and style is refused with a toast that asks for both.
		add.findViewById(R.id.publish).performClick();
		assertEquals("请输入简案名称和主题风格", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.et_planname, "森系简案");
		type(screen, R.id.et_motifstyle, "森系");
		// Child 0 of listview_date is the first area, which the stub later stores as arealist[0]
		// with the name 迎宾区.
		type(rows.getChildAt(0), R.id.tv_plan_details_name, "鲜花拱门");
		// iv3 opens a dialog; its neutral button starts the gallery pick, and pickAndCrop answers
		// both the gallery result and the crop result.
		rows.getChildAt(0).findViewById(R.id.iv3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_neutral).performClick();
		// The photo counts as added once the list gets a new adapter, so the old adapter is kept
		// here to compare against.
		ListAdapter before = rows.getAdapter();
		pickAndCrop(add);
		waitFor(() -> rows.getAdapter() != before);
		// The add button is in the last child. The new area shows up as child 3, and the stub ends
		// up with four areas, so the screen held three areas before the tap.
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		idle();
		type(rows.getChildAt(3), R.id.tv_areaname, "签到台");
		add.findViewById(R.id.publish).performClick();
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());

		// Row 0 of page 1 is the newest plan. Its logo is the first area's first photo, served
		// from the local stub at 127.0.0.1.
		JSONObject row = plans(userid, 1, 1).getJSONObject(0);
		assertEquals("森系简案", row.getString("planname"));
		JSONObject plan = detail(userid, row.getString("planid"));
		assertEquals("森系", plan.getString("motifstyle"));
		JSONArray areas = plan.getJSONArray("arealist");
		assertEquals(4, areas.length());
		assertEquals("迎宾区", areas.getJSONObject(0).getString("areaname"));
		assertEquals("鲜花拱门", areas.getJSONObject(0).getString("content"));
		assertTrue(row.getString("logo").startsWith("http://127.0.0.1:"));
		assertEquals(row.getString("logo"), areas.getJSONObject(0).getJSONArray("logolist").getJSONObject(0).getString("logo"));
		assertEquals("签到台", areas.getJSONObject(3).getString("areaname"));
	}

	/**
	 * Opens a seeded two-area simple plan, previews its screenshot twice (once shared and closed,
	 * once saved), then checks that edit opens EditTextDetailsActivity.
	 */
	@Test
	public void simplePlanDetailScreenshotAndShare() throws Exception {
		String userid = loggedIn("13850000017");
		String planid = seed(userid, 1, "简案详情", 1, "迎宾区", "主舞台");
		MainTab main = planTab();
		ListView list = tabList(main, SimpleSubFragment.class);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		SimplePlanDetailsActivity details = launch(SimplePlanDetailsActivity.class, nextStarted(main));
		View screen = details.getWindow().getDecorView();
		// The detail arrives after launch, so the test waits for the last area's content; the text
		// then lists the name, the style label and style, the area label, and each area with its
		// content, in order.
		waitFor(() -> texts(screen).contains("主舞台布置"));
		assertTrue(texts(screen), texts(screen).contains("简案详情\n主题风格\n简约\n区域\n迎宾区\n迎宾区布置\n主舞台\n主舞台布置\n"));

		// tv_plan_jietu writes a screenshot to a file with content and opens SimpleYuLanActivity
		// with that file's path in the photo extra.
		details.findViewById(R.id.tv_plan_jietu).performClick();
		Intent preview = nextStarted(details);
		assertEquals(SimpleYuLanActivity.class.getName(), preview.getComponent().getClassName());
		File shot = new File(preview.getStringExtra("photo"));
		assertTrue(shot.length() > 0);
		ActivityController<SimpleYuLanActivity> yulan = Robolectric.buildActivity(SimpleYuLanActivity.class, preview).setup();
		yulan.get().findViewById(R.id.lay_fenxiang).performClick();
		// Each share target in the popup is tapped in turn, ending with quxiao. When the preview
		// is destroyed without saving, the screenshot file no longer exists.
		for (int id : new int[] { R.id.ll_weixin, R.id.ll_pengyouquan, R.id.ll_weibo, R.id.ll_qq, R.id.ll_kongjian, R.id.quxiao }) {
			popup().findViewById(id).performClick();
		}
		yulan.pause().stop().destroy();
		assertFalse(shot.exists());

		// A second screenshot is saved with lay_save instead; the toast names its path, and the
		// file still exists after the preview is destroyed.
		details.findViewById(R.id.tv_plan_jietu).performClick();
		preview = nextStarted(details);
		shot = new File(preview.getStringExtra("photo"));
		yulan = Robolectric.buildActivity(SimpleYuLanActivity.class, preview).setup();
		yulan.get().findViewById(R.id.lay_save).performClick();
		assertEquals("保存至：" + shot.getPath(), ShadowToast.getTextOfLatestToast());
		yulan.pause().stop().destroy();
		assertTrue(shot.exists());

		// tv_edit passes the planid to EditTextDetailsActivity with state lay_jianan, the same
		// state the simple edit tests launch with.
		details.findViewById(R.id.tv_edit).performClick();
		Intent edit = nextStarted(details);
		assertEquals(EditTextDetailsActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(planid, edit.getStringExtra("planid"));
		assertEquals("lay_jianan", edit.getStringExtra("state"));
	}

	/**
	 * Edits a three-area simple plan: a blank name and an unreachable URL are each refused first,
	 * then the first area is deleted, the second's content and the third's photo are replaced, and
	 * an area is added.
	 */
	@Test
	public void editSimplePlan() throws Exception {
		String userid = loggedIn("13850000018");
		String planid = seed(userid, 1, "旧简案", 1, "迎宾区", "主舞台", "T台");
		// The third area's photo URL, kept to prove that the replaced picture is stored under a
		// new URL.
		String oldPhoto = detail(userid, planid).getJSONArray("arealist").getJSONObject(2).getJSONArray("logolist").getJSONObject(0).getString("logo");
		EditTextDetailsActivity edit = launch(EditTextDetailsActivity.class,
				new Intent().putExtra("state", "lay_jianan").putExtra("planid", planid));
		View screen = edit.getWindow().getDecorView();
		ListView rows = (ListView) edit.findViewById(R.id.listview_date);
		// Three areas load as four rows, one more than the areas; the add button is read from the
		// last child.
		waitFor(() -> rows.getAdapter().getCount() == 4);
		// A name of a single space is treated as empty: save gives a toast, and the latest dialog
		// is not left showing.
		type(screen, R.id.et_planname, " ");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("必填信息不能为空", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The save against the unreachable URL ends in the timeout toast; the finally puts back
		// the static URL even if the assert fails.
		String live = AppConfig.URL;
		AppConfig.URL = unreachable();
		try {
			edit.findViewById(R.id.btn_save).performClick();
			assertEquals("网络连接超时，请稍后重试", toast());
		} finally {
			AppConfig.URL = live;
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(screen, R.id.et_planname, "新简案");
		// Deleting row 0 (迎宾区) moves 主舞台 up to row 0 and T台 to row 1, which is where the next
		// edits are made.
		rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		idle();
		type(rows.getChildAt(0), R.id.et_content, "新的舞台");
		// Replaces T台's photo, which the stored plan then shows as one photo with a new URL.
		rows.getChildAt(1).findViewById(R.id.iv3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_neutral).performClick();
		ListAdapter before = rows.getAdapter();
		pickAndCrop(edit);
		waitFor(() -> rows.getAdapter() != before);
		rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		idle();
		// After the add tap the new area is child 2, so the saved list is 主舞台, T台, 签到台.
		type(rows.getChildAt(2), R.id.et_areaname, "签到台");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());

		JSONObject plan = detail(userid, planid);
		assertEquals("新简案", plan.getString("planname"));
		JSONArray areas = plan.getJSONArray("arealist");
		assertEquals(3, areas.length());
		assertEquals("主舞台", areas.getJSONObject(0).getString("areaname"));
		assertEquals("新的舞台", areas.getJSONObject(0).getString("content"));
		assertEquals(1, areas.getJSONObject(0).getJSONArray("logolist").length());
		assertEquals("T台", areas.getJSONObject(1).getString("areaname"));
		String photo = areas.getJSONObject(1).getJSONArray("logolist").getJSONObject(0).getString("logo");
		assertNotEquals(oldPhoto, photo);
		assertEquals("签到台", areas.getJSONObject(2).getString("areaname"));
	}

	/**
	 * Adds a detailed plan from the second tab, with two photos in the first area, an area added
	 * while a photo uploads, and materials where one row is deleted and one added; a first publish
	 * fails on the unreachable URL.
	 */
	@Test
	public void addDetailedPlan() throws Exception {
		String userid = loggedIn("13850000019");
		MainTab main = planTab();
		// Page 1 is the detailed tab, so tv_add starts XiangAnAddPlanActivity with state
		// lay_xiangan.
		page(main, 1);
		click(main, R.id.tv_add);
		Intent next = nextStarted(main);
		assertEquals("lay_xiangan", next.getStringExtra("state"));
		XiangAnAddPlanActivity add = launch(XiangAnAddPlanActivity.class, next);
		View screen = add.getWindow().getDecorView();
		idle();
		// tv_title_r publishes on this screen; an empty name and style are refused with a toast.
		add.findViewById(R.id.tv_title_r).performClick();
		assertEquals("请输入案例名称和主题风格", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.tv_plan_details_name, "北欧详案");
		type(screen, R.id.tv_plan_details_style, "北欧");
		ListView areas = (ListView) add.findViewById(R.id.listview_anli);
		type(areas.getChildAt(0), R.id.tv_miaoshu, "白色花艺");
		// addPhoto taps the grid's last item, picks a picture, and waits until the grid has one
		// more item.
		addPhoto(add, areas, 0);
		// a second photo for the first area, with an area added while it uploads
		GridView grid = (GridView) areas.getChildAt(0).findViewById(R.id.imageList);
		// With one photo in the grid, index 1 is the add tile, the same last item that addPhoto
		// taps.
		grid.performItemClick(grid, 1, 0);
		popup().findViewById(R.id.login_dialog_neutral).performClick();
		pickAndCrop(add);
		// The area is added straight after the crop result, while the second photo may still be
		// uploading. The wait then asks for three grid items in area 0: two photos and the add
		// tile.
		areas.getChildAt(areas.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		waitFor(() -> ((GridView) areas.getChildAt(0).findViewById(R.id.imageList)).getAdapter().getCount() == 3);
		// Row 1 (灯光) is deleted and a new row, child 2, is filled in, so only 鲜花 and 纱幔 are saved,
		// in that order.
		ListView materials = (ListView) add.findViewById(R.id.listview_project);
		typeMaterial(materials.getChildAt(0), "鲜花", "10", "500");
		typeMaterial(materials.getChildAt(1), "灯光", "2", "100");
		materials.getChildAt(1).findViewById(R.id.lay_del).performClick();
		idle();
		materials.getChildAt(materials.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		idle();
		typeMaterial(materials.getChildAt(2), "纱幔", "1", "200");
		// Publishing against the unreachable URL gives the upload-failure toast. The screen stays
		// open, and the same form then publishes on the live URL.
		String live = AppConfig.URL;
		AppConfig.URL = unreachable();
		try {
			add.findViewById(R.id.tv_title_r).performClick();
			assertEquals("上传失败", toast());
		} finally {
			AppConfig.URL = live;
		}
		add.findViewById(R.id.tv_title_r).performClick();
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());

		JSONObject row = plans(userid, 2, 1).getJSONObject(0);
		assertEquals("北欧详案", row.getString("planname"));
		JSONObject plan = detail(userid, row.getString("planid"));
		assertEquals("2", plan.getString("plantype"));
		JSONArray list = plan.getJSONArray("arealist");
		// Three areas are saved. Area 0 has the description and both photos, its first photo is
		// the plan's logo, and the area added during the upload has no photos.
		assertEquals(3, list.length());
		assertEquals("白色花艺", list.getJSONObject(0).getString("content"));
		assertEquals(row.getString("logo"), list.getJSONObject(0).getJSONArray("logolist").getJSONObject(0).getString("logo"));
		assertEquals(2, list.getJSONObject(0).getJSONArray("logolist").length());
		assertEquals(0, list.getJSONObject(1).getJSONArray("logolist").length());
		JSONArray mats = plan.getJSONArray("materiallist");
		assertEquals(2, mats.length());
		assertEquals("鲜花 10 500", material(mats, 0));
		assertEquals("纱幔 1 200", material(mats, 1));
	}

	/**
	 * Opens a seeded detailed plan with two photos in each area and checks its area, material and
	 * photo display, its screenshot preview, and that edit opens XiangAnEditActivity.
	 */
	@Test
	public void detailedPlanDetailAndScreenshot() throws Exception {
		String userid = loggedIn("13850000020");
		String planid = seed(userid, 2, "详案详情", 2, "迎宾区", "主舞台");
		MainTab main = planTab();
		page(main, 1);
		ListView list = tabList(main, XiangAnSubFragment.class);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		XiangAnPlanDetailsActivity details = launch(XiangAnPlanDetailsActivity.class, nextStarted(main));
		View screen = details.getWindow().getDecorView();
		// The test waits for 灯光, the last seeded material; each material then shows its name,
		// number and total price, in the order seeded.
		waitFor(() -> texts(screen).contains("灯光"));
		assertTrue(texts(screen), texts(screen).contains("详案详情\n主题风格\n简约\n区域\n迎宾区\n迎宾区布置\n主舞台\n主舞台布置\n"));
		assertTrue(texts(screen), texts(screen).contains("鲜花\n2\n300\n灯光\n4\n800\n"));
		ListView areas = (ListView) details.findViewById(R.id.listview_anli);
		// The grid holds exactly the two seeded photos, with no extra add item on this details
		// screen.
		assertEquals(2, ((GridView) areas.getChildAt(1).findViewById(R.id.imageList)).getAdapter().getCount());

		// The detailed screen also previews its screenshot in SimpleYuLanActivity, and tv_edit
		// passes the planid with state lay_xiangan.
		details.findViewById(R.id.tv_plan_jietu).performClick();
		Intent preview = nextStarted(details);
		assertEquals(SimpleYuLanActivity.class.getName(), preview.getComponent().getClassName());
		assertTrue(new File(preview.getStringExtra("photo")).length() > 0);
		details.findViewById(R.id.tv_edit).performClick();
		Intent edit = nextStarted(details);
		assertEquals(XiangAnEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(planid, edit.getStringExtra("planid"));
		assertEquals("lay_xiangan", edit.getStringExtra("state"));
	}

	/**
	 * Edits a type-3 plan under state lay_demo: it swaps a photo in area 0, empties and deletes
	 * area 1, adds a named area, changes one material count, and replaces the second material.
	 */
	@Test
	public void editDetailedPlan() throws Exception {
		String userid = loggedIn("13850000021");
		// The plan is type 3, and after the save its type is still 3.
		String planid = seed(userid, 3, "旧案例", 2, "迎宾区", "主舞台");
		JSONArray photos = detail(userid, planid).getJSONArray("arealist").getJSONObject(0).getJSONArray("logolist");
		XiangAnEditActivity edit = launch(XiangAnEditActivity.class, new Intent().putExtra("state", "lay_demo").putExtra("planid", planid));
		View screen = edit.getWindow().getDecorView();
		ListView areas = (ListView) edit.findViewById(R.id.listview_anli);
		// Two areas load as three rows; the add button is read from the last child.
		waitFor(() -> areas.getAdapter().getCount() == 3);
		type(screen, R.id.tv_plan_details_name, "新案例");
		((GridView) areas.getChildAt(0).findViewById(R.id.imageList)).getChildAt(0).findViewById(R.id.imgQueue).performClick();
		// The imgQueue tap above removes area 0's first seeded photo and addPhoto adds a new one,
		// so area 0 is saved with the second seeded photo (same logoid) first and the new photo
		// second.
		addPhoto(edit, areas, 0);
		((GridView) areas.getChildAt(1).findViewById(R.id.imageList)).getChildAt(0).findViewById(R.id.imgQueue).performClick();
		areas.getChildAt(1).findViewById(R.id.tv_del).performClick();
		idle();
		areas.getChildAt(areas.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		idle();
		type(areas.getChildAt(1), R.id.tv_yingbin, "签到台");
		ListView materials = (ListView) edit.findViewById(R.id.listview_project);
		// Only 鲜花's number changes, from 2 to 5; its total price stays at the seeded 300.
		type(materials.getChildAt(0), R.id.tv_count, "5");
		// The 灯光 row is deleted and a new row at child 1 is filled as 纱幔, leaving two materials.
		materials.getChildAt(1).findViewById(R.id.lay_del).performClick();
		idle();
		materials.getChildAt(materials.getChildCount() - 1).findViewById(R.id.btn_add).performClick();
		idle();
		typeMaterial(materials.getChildAt(1), "纱幔", "1", "200");
		edit.findViewById(R.id.tv_title_r).performClick();
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());

		JSONObject plan = detail(userid, planid);
		assertEquals("新案例", plan.getString("planname"));
		assertEquals("3", plan.getString("plantype"));
		JSONArray list = plan.getJSONArray("arealist");
		assertEquals(2, list.length());
		JSONArray logos = list.getJSONObject(0).getJSONArray("logolist");
		assertEquals(2, logos.length());
		assertEquals(photos.getJSONObject(1).getString("logoid"), logos.getJSONObject(0).getString("logoid"));
		assertNotEquals(photos.getJSONObject(0).getString("logo"), logos.getJSONObject(1).getString("logo"));
		assertEquals("签到台", list.getJSONObject(1).getString("areaname"));
		JSONArray mats = plan.getJSONArray("materiallist");
		assertEquals(2, mats.length());
		assertEquals("鲜花 5 300", material(mats, 0));
		assertEquals("纱幔 1 200", material(mats, 1));
	}

	/**
	 * The detail load fails because the URL is unreachable, yet the test fills in a name and
	 * style, fails one save, then saves on the live URL; the plan keeps its one seeded area.
	 */
	@Test
	public void editDetailedPlanWhoseDetailFailed() throws Exception {
		String userid = loggedIn("13600003201");
		String planid = seed(userid, 2, "旧详案", 1);
		String live = AppConfig.URL;
		// The URL is swapped before launch, so the screen's first request fails and the timeout
		// toast is shown.
		AppConfig.URL = unreachable();
		try {
			XiangAnEditActivity edit = launch(XiangAnEditActivity.class, new Intent().putExtra("state", "lay_xiangan").putExtra("planid", planid));
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals("网络连接超时，请稍后重试", ShadowToast.getTextOfLatestToast());
			type(edit.getWindow().getDecorView(), R.id.tv_plan_details_name, "新详案");
			type(edit.getWindow().getDecorView(), R.id.tv_plan_details_style, "海洋");
			// btn_submit also saves here. The URL is put back inside the try between the two taps,
			// so the second tap reaches the stub.
			edit.findViewById(R.id.btn_submit).performClick();
			assertEquals("上传失败", toast());
			AppConfig.URL = live;
			edit.findViewById(R.id.btn_submit).performClick();
			assertEquals("修改成功", toast());
		} finally {
			AppConfig.URL = live;
		}
		JSONObject plan = detail(userid, planid);
		assertEquals("新详案", plan.getString("planname"));
		assertEquals(1, plan.getJSONArray("arealist").length());
	}

	/**
	 * Selects two of three simple plans on EditPlanActivity and deletes them through the confirm
	 * popup, leaving only the middle plan on the screen and in the stub.
	 */
	@Test
	public void deletePlansInABatch() throws Exception {
		String userid = loggedIn("13850000022");
		seed(userid, 1, "简案甲", 1);
		seed(userid, 1, "简案乙", 1);
		seed(userid, 1, "简案丙", 1);
		MainTab main = planTab();
		click(main, R.id.tv_edit);
		Intent next = nextStarted(main);
		assertEquals(EditPlanActivity.class.getName(), next.getComponent().getClassName());
		EditPlanActivity edit = launch(EditPlanActivity.class, next);
		ListView rows = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Rows are newest first, so rows 0 and 2 are 简案丙 and 简案甲. tv_delete opens a popup, and its
		// button with id cancle carries out the delete.
		rows.getChildAt(0).performClick();
		rows.getChildAt(2).performClick();
		edit.findViewById(R.id.tv_delete).performClick();
		popup().findViewById(R.id.cancle).performClick();
		// The wait counts two toasts, and the later one is the delete success; settle then lets
		// the list reload before its text is read.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals("简案乙\n简约\n", texts(rows));
		assertEquals(1, plans(userid, 1, 1).length());
	}

	/**
	 * The batch-delete list pages the same way the tab lists do: ten rows first, then a pull up on
	 * its own PullToRefreshView adds the eleventh.
	 */
	@Test
	public void batchDeleteListAppendsTheNextPage() throws Exception {
		String userid = loggedIn("13600006101");
		for (int i = 1; i <= 11; i++) {
			seed(userid, 1, "简案" + i, 0);
		}
		MainTab main = planTab();
		click(main, R.id.tv_edit);
		EditPlanActivity edit = launch(EditPlanActivity.class, nextStarted(main));
		ListView rows = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> rows.getAdapter().getCount() == 10);
		pull((PullToRefreshView) edit.findViewById(R.id.main_pull_refresh_view), false);
		waitFor(() -> rows.getAdapter().getCount() == 11);
	}

	/**
	 * Fills a material row's name, number and total price in the same order that material() reads
	 * them back.
	 */
	static void typeMaterial(View row, String name, String number, String price) {
		type(row, R.id.tv_input, name);
		type(row, R.id.tv_count, number);
		type(row, R.id.tv_price, price);
	}

	/**
	 * Joins a stored material's name, number and total price with spaces, for example 鲜花 10 500.
	 */
	static String material(JSONArray list, int i) throws Exception {
		JSONObject m = list.getJSONObject(i);
		return m.getString("materialname") + " " + m.getString("number") + " " + m.getString("totalprice");
	}
}
