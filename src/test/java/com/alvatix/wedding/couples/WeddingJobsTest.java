/*
 * Exercises the wedding management screen of a has_order couple, with its team, schedule and
 * process tabs, and the three editors for those tabs, against the stub server. Most tests seed the
 * couple's data through send and supplier and open the screen through manage or a direct intent.
 * They wait on a tab fragment's view with tab and drive the editor's rows and popups. Finally they
 * check both the rows read back through api and the tab shown after a pause and resume. Tests that
 * point AppConfig.URL elsewhere restore it in finally and pass as long as no late or failed load
 * throws. The private builders at the end produce the JSON bodies sent to the Update ops.
 */
package com.alvatix.wedding.couples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.stub.StubServer;
import com.alvatix.wedding.R;
import com.alvatix.wedding.newer.ProcessEditAct;
import com.alvatix.wedding.newer.ProcessFragment;
import com.alvatix.wedding.newer.ProgressEditAct;
import com.alvatix.wedding.newer.ProgressFragment2;
import com.alvatix.wedding.newer.TeamEditAct;
import com.alvatix.wedding.newer.TeamFragment;
import com.alvatix.wedding.newer.WeddingManageAct;
import com.alvatix.wedding.newer.WeddingMandActivity;
import com.alvatix.wedding.newfragment.MainTab;
import com.alvatix.wedding.plan.SimpleYuLanActivity;
import com.alvatix.wedding.resources.RescoucesDetailsAct;
import com.google.gson.JsonParser;

import kankan.wheel.widget.WheelView;

/** Jobs 11-14: wedding management of an ordered couple and its three editors. */
public class WeddingJobsTest extends CoupleBase {

	@Test
	public void managementShowsTeamScheduleAndProcess() throws Exception {
		String userid = loggedIn("13600001101");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		// supplier returns the new supplier's id, which the team row references. The team list's
		// item click must pass that id on as teamresoureid to the resource detail screen.
		String host = supplier(userid, "王司仪", "13700001101", "1");
		send("UpdateBridalTeam", userid, bridalid, "[" + team(host, "1", "司仪", "主持") + "]");
		send("UpdateBridalScheduled", userid, bridalid, "[" + scheduled("订酒店") + "]");
		// The process tab must show the stored date, the time 09:30 split from the date-prefixed
		// processtime, and the fixed address that process() always adds.
		send("UpdateBridalProcess", userid, bridalid, process("2026-04-12", "09:30 迎亲"));
		WeddingMandActivity m = manage(launch(MainTab.class)).get();

		View team = tab(m, TeamFragment.class);
		waitFor(() -> texts(team).contains("王司仪"));
		assertTrue(texts(team), texts(team).contains("司仪") && texts(team).contains("13700001101") && texts(team).contains("主持"));
		((ListView) team.findViewById(R.id.listview_date)).performItemClick(null, 0, 0);
		Intent next = nextStarted(m);
		assertEquals(RescoucesDetailsAct.class.getName(), next.getComponent().getClassName());
		assertEquals(host, next.getStringExtra("teamresoureid"));

		// Clicking a schedule row marks it finished on the server, with isfinish 1. Its icon
		// switches to the ticked drawable once the list redraws.
		m.findViewById(R.id.lay_progress).performClick();
		ListView progress = (ListView) tab(m, ProgressFragment2.class).findViewById(R.id.listview_date);
		waitFor(() -> texts(progress).contains("订酒店"));
		progress.performItemClick(null, 0, 0);
		assertEquals("已完成", toast());
		assertEquals("1", api("op=GetBridalScheduled&userid=" + userid + "&bridalid=" + bridalid)
				.getJSONArray("result").getJSONObject(0).getString("isfinish"));
		waitFor(() -> progress.getChildCount() > 0 && shadowOf(((ImageView) progress.getChildAt(0).findViewById(R.id.icon))
				.getDrawable()).getCreatedFromResId() == R.drawable.icon_xuanze_dagou);

		m.findViewById(R.id.lay_process).performClick();
		View process = tab(m, ProcessFragment.class);
		waitFor(() -> texts(process).contains("迎亲"));
		assertTrue(texts(process), texts(process).contains("09:30") && texts(process).contains("2026-04-12")
				&& texts(process).contains("中山路1号"));
		// The share icon must start SimpleYuLanActivity with a photo path whose file is non-empty.
		m.findViewById(R.id.iv_fenxiang).performClick();
		next = nextStarted(m);
		assertEquals(SimpleYuLanActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new File(next.getStringExtra("photo")).length() > 0);
	}

	@Test
	public void teamListsAppendTheNextPage() throws Exception {
		String userid = loggedIn("13600002201");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		// Eleven rows with memos 1 to 11, so a first page of 10 leaves exactly one row for the
		// second.
		StringBuilder rows = new StringBuilder(team("0", "1", "司仪", "备注1"));
		for (int i = 2; i <= 11; i++) {
			rows.append(",").append(team("0", "1", "司仪", "备注" + i));
		}
		send("UpdateBridalTeam", userid, bridalid, "[" + rows + "]");
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		ListView list = (ListView) tab(c.get(), TeamFragment.class).findViewById(R.id.listview_date);
		waitFor(() -> list.getCount() == 10);
		pullUp(list);
		waitFor(() -> list.getCount() == 11);
		// Resuming reloads page 1, which drops the list back to 10 rows.
		c.pause().resume();
		waitFor(() -> list.getCount() == 10);

		// WeddingManageAct, opened directly by bridalid, must page the same way. Clicking its team
		// tab reloads page 1 just as resuming does.
		ActivityController<WeddingManageAct> old = Robolectric.buildActivity(WeddingManageAct.class,
				new Intent(RuntimeEnvironment.getApplication(), WeddingManageAct.class).putExtra("bridalid", bridalid)).setup();
		ListView oldList = (ListView) old.get().findViewById(R.id.listview_date);
		waitFor(() -> oldList.getCount() == 10);
		pullUp(oldList);
		waitFor(() -> oldList.getCount() == 11);
		old.get().findViewById(R.id.lay_team).performClick();
		waitFor(() -> oldList.getCount() == 10);
		pullUp(oldList);
		waitFor(() -> oldList.getCount() == 11);
		old.pause().resume();
		waitFor(() -> oldList.getCount() == 10);
	}

	@Test
	public void teamAndProcessTabsSurviveFailedLoads() throws Exception {
		String userid = loggedIn("13600002202");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		String url = AppConfig.URL;
		// With the server unreachable the team load fails. A pull-up, a switch to the process tab
		// and a pause-resume then all run without data. The activity is destroyed and two seconds
		// of wall time pass under waitFor, so any failure that lands after destroy happens inside
		// the test.
		AppConfig.URL = unreachable();
		try {
			ActivityController<WeddingMandActivity> c = Robolectric.buildActivity(WeddingMandActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), WeddingMandActivity.class).putExtra("bridalid", bridalid)).setup();
			ListView list = (ListView) tab(c.get(), TeamFragment.class).findViewById(R.id.listview_date);
			waitFor(() -> ShadowToast.getLatestToast() != null);
			pullUp(list);
			c.get().findViewById(R.id.lay_process).performClick();
			tab(c.get(), ProcessFragment.class);
			settle();
			c.pause().resume();
			c.pause().stop().destroy();
			long failed = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > failed);
		} finally {
			AppConfig.URL = url;
		}
	}

	@Test
	public void teamEditorAddsChangesAndDeletesRows() throws Exception {
		String userid = loggedIn("13600001201");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		// Three suppliers with job type ids 1, 3 and 2, of which only the host and the makeup
		// supplier start in the team.
		String host = supplier(userid, "王司仪", "13700001201", "1");
		String makeup = supplier(userid, "赵化妆", "13700001202", "3");
		String camera = supplier(userid, "李摄影", "13700001203", "2");
		send("UpdateBridalTeam", userid, bridalid, "[" + team(host, "1", "司仪", "主持") + ","
				+ team(makeup, "3", "化妆", "") + "]");
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		waitFor(() -> texts(tab(c.get(), TeamFragment.class)).contains("赵化妆"));
		c.get().findViewById(R.id.iv_reearsh_edit).performClick();
		TeamEditAct edit = launch(TeamEditAct.class, nextStarted(c.get()));
		ListView list = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> list.findViewById(R.id.btn_add) != null && texts(list).contains("赵化妆"));

		// Deleting child 0 drops the host, so the makeup row moves to child 0 and receives the
		// memo.
		list.getChildAt(0).findViewById(R.id.icon_del).performClick();
		settle();
		((EditText) list.getChildAt(0).findViewById(R.id.tv_content)).setText("早上六点到");
		// The added row becomes child 1, and its job wheel index 1 is saved as jobtypename 影像. Its
		// team picker is a second popup, so the test waits for it to differ from the job popup
		// before its yes picks the camera supplier.
		list.findViewById(R.id.btn_add).performClick();
		settle();
		list.getChildAt(1).findViewById(R.id.layjob).performClick();
		PopupWindow jobs = shadowOf(edit.getApplication()).getLatestPopupWindow();
		((WheelView) jobs.getContentView().findViewById(R.id.wheel1)).setCurrentItem(1);
		jobs.getContentView().findViewById(R.id.yes).performClick();
		list.getChildAt(1).findViewById(R.id.lay_team).performClick();
		waitFor(() -> shadowOf(edit.getApplication()).getLatestPopupWindow() != jobs);
		popup().findViewById(R.id.yes).performClick();
		edit.findViewById(R.id.bt_save).performClick();
		waitFor(() -> edit.isFinishing());

		// Page 1 must hold exactly the makeup row with its memo and the camera row. The resumed
		// team tab must show the camera supplier and the memo and no longer the host.
		JSONArray rows = api("op=GetBridalTeam&userid=" + userid + "&bridalid=" + bridalid + "&page=1").getJSONArray("result");
		assertEquals(2, rows.length());
		assertEquals(makeup, rows.getJSONObject(0).getString("teamresourceid"));
		assertEquals("早上六点到", rows.getJSONObject(0).getString("memo"));
		assertEquals(camera, rows.getJSONObject(1).getString("teamresourceid"));
		assertEquals("影像", rows.getJSONObject(1).getString("jobtypename"));
		c.pause().resume();
		View team = tab(c.get(), TeamFragment.class);
		waitFor(() -> texts(team).contains("李摄影"));
		assertTrue(texts(team).contains("早上六点到"));
		assertFalse(texts(team).contains("王司仪"));
	}

	@Test
	public void teamEditorDropsThePersonOfANewJobAndShowsARefusal() throws Exception {
		String userid = loggedIn("13600002203");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		String host = supplier(userid, "王司仪", "13700002203", "1");
		// Eight rows: the host plus seven with job type 7 and no supplier, so child 7 is the last.
		StringBuilder rows = new StringBuilder(team(host, "1", "司仪", ""));
		for (int i = 2; i <= 8; i++) {
			rows.append(",").append(team("0", "7", "其他", ""));
		}
		send("UpdateBridalTeam", userid, bridalid, "[" + rows + "]");
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		waitFor(() -> texts(tab(c.get(), TeamFragment.class)).contains("王司仪"));
		c.get().findViewById(R.id.iv_reearsh_edit).performClick();
		Intent intent = nextStarted(c.get());
		TeamEditAct edit = launch(TeamEditAct.class, intent);
		ListView list = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> list.findViewById(R.id.btn_add) != null && texts(list).contains("王司仪"));

		// Changing row 0's job to wheel index 1 must clear its supplier, which is saved as
		// teamresourceid 0. The memo typed into row 7 is kept.
		list.getChildAt(0).findViewById(R.id.layjob).performClick();
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(1);
		popup().findViewById(R.id.yes).performClick();
		((EditText) list.getChildAt(7).findViewById(R.id.tv_content)).setText("第八位");
		edit.findViewById(R.id.bt_save).performClick();
		waitFor(() -> edit.isFinishing());
		JSONArray saved = api("op=GetBridalTeam&userid=" + userid + "&bridalid=" + bridalid + "&page=1").getJSONArray("result");
		assertEquals("影像", saved.getJSONObject(0).getString("jobtypename"));
		assertEquals("0", saved.getJSONObject(0).getString("teamresourceid"));
		assertEquals("第八位", saved.getJSONObject(7).getString("memo"));

		// The same intent reopens the editor with the saved rows. Deleting the couple through the
		// API makes the next save refused, so the refusal text is toasted and the editor stays
		// open.
		TeamEditAct again = launch(TeamEditAct.class, intent);
		waitFor(() -> texts(again.findViewById(R.id.listview_date)).contains("第八位"));
		api("op=DeleteBridal&userid=" + userid + "&bridalid=" + bridalid);
		again.findViewById(R.id.bt_save).performClick();
		assertEquals("新人不存在", toast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void scheduleEditorAddsChangesAndDeletesItems() throws Exception {
		String userid = loggedIn("13600001301");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		// Two seeded items. The first one's scheduledid is read back so the test can check that
		// the edit updates it in place.
		send("UpdateBridalScheduled", userid, bridalid, "[" + scheduled("订酒店") + "," + scheduled("订婚纱") + "]");
		String kept = api("op=GetBridalScheduled&userid=" + userid + "&bridalid=" + bridalid).getJSONArray("result")
				.getJSONObject(0).getString("scheduledid");
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		c.get().findViewById(R.id.lay_progress).performClick();
		waitFor(() -> texts(tab(c.get(), ProgressFragment2.class)).contains("订婚纱"));
		c.get().findViewById(R.id.iv_reearsh_edit).performClick();
		Intent intent = nextStarted(c.get());
		assertEquals(ProgressEditAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(bridalid, intent.getStringExtra("bridalid"));
		ProgressEditAct edit = launch(ProgressEditAct.class, intent);
		ListView list = (ListView) edit.findViewById(R.id.listview_prgress);
		// Three children are the two rows plus the footer that holds btn_add.
		waitFor(() -> list.findViewById(R.id.btn_add) != null && list.getChildCount() == 3);

		((EditText) list.getChildAt(0).findViewById(R.id.xiangxineirong)).setText("订酒店和婚车");
		// Clicking row 1's icon removes the second item and leaves one row. Each pass of the loop
		// scrolls to the footer, adds a row and names child row. That adds rows 1 to 7 and saves
		// 8: row 0 renamed, row 1 the first added row, row 7 the last.
		list.getChildAt(1).findViewById(R.id.icon).performClick();
		settle();
		for (int row = 1; row < 8; row++) {
			list.setSelection(list.getCount() - 1);
			settle();
			list.findViewById(R.id.btn_add).performClick();
			settle();
			((EditText) list.getChildAt(row).findViewById(R.id.xiangxineirong)).setText(row == 1 ? "试妆" : "事项" + row);
		}
		edit.findViewById(R.id.btn_edit).performClick();
		assertEquals("保存成功", toast());
		assertTrue(edit.isFinishing());

		JSONArray rows = api("op=GetBridalScheduled&userid=" + userid + "&bridalid=" + bridalid).getJSONArray("result");
		assertEquals(8, rows.length());
		assertEquals(kept, rows.getJSONObject(0).getString("scheduledid"));
		assertEquals("订酒店和婚车", rows.getJSONObject(0).getString("scheduledname"));
		assertEquals("试妆", rows.getJSONObject(1).getString("scheduledname"));
		assertEquals("事项7", rows.getJSONObject(7).getString("scheduledname"));
		// After resuming, the tab must show an added item and not the removed one.
		c.pause().resume();
		View progress = tab(c.get(), ProgressFragment2.class);
		waitFor(() -> texts(progress).contains("试妆"));
		assertFalse(texts(progress).contains("订婚纱"));
	}

	@Test
	public void scheduleEditorAddsAndSavesAfterAFailedLoad() throws Exception {
		loggedIn("13614100111");
		String url = AppConfig.URL;
		// The initial load fails with the time-out toast, yet the footer still lets a row be
		// added. Saving then fails with the same toast.
		AppConfig.URL = unreachable();
		ProgressEditAct edit;
		try {
			edit = launch(ProgressEditAct.class, new Intent(RuntimeEnvironment.getApplication(),
					ProgressEditAct.class).putExtra("bridalid", "1"));
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(edit.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
			ListView list = (ListView) edit.findViewById(R.id.listview_prgress);
			list.findViewById(R.id.btn_add).performClick();
			settle();
			assertEquals("one new row and the footer", 2, list.getCount());
			edit.findViewById(R.id.btn_edit).performClick();
			assertEquals(edit.getString(R.string.time_out), toast());
		} finally {
			AppConfig.URL = url;
		}
		// With the URL restored, the same unsaved editor saves again and gets the stub's refusal,
		// so it must stay open.
		edit.findViewById(R.id.btn_edit).performClick();
		assertEquals("the stub refuses, for no couple was opened", "新人不存在", toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void scheduleTabLeftBeforeItsLoadFails() throws Exception {
		loggedIn("13614100112");
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		ListView team = (ListView) tab(c.get(), TeamFragment.class).findViewById(R.id.listview_date);
		// Waiting for the team adapter lets the team load finish against the working stub. Only
		// the schedule tab's load then fails, and the screen is destroyed before that failure can
		// arrive.
		waitFor(() -> team.getAdapter() != null);
		String url = AppConfig.URL;
		AppConfig.URL = unreachable();
		try {
			c.get().findViewById(R.id.lay_progress).performClick();
			tab(c.get(), ProgressFragment2.class);
			c.pause().stop().destroy();
			long failed = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > failed);
		} finally {
			AppConfig.URL = url;
		}
	}

	@Test
	public void processEditorSavesDateTimesAndAddresses() throws Exception {
		String userid = loggedIn("13600001401");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		// Three process rows at 09:30, 11:00 and 11:30 on 2026-04-12, plus the one fixed address.
		send("UpdateBridalProcess", userid, bridalid, process("2026-04-12", "09:30 迎亲", "11:00 仪式", "11:30 敬酒"));
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		c.get().findViewById(R.id.lay_process).performClick();
		waitFor(() -> texts(tab(c.get(), ProcessFragment.class)).contains("敬酒"));
		c.get().findViewById(R.id.iv_reearsh_edit).performClick();
		ProcessEditAct edit = launch(ProcessEditAct.class, nextStarted(c.get()));
		ListView process = (ListView) edit.findViewById(R.id.listview_process);
		ListView address = (ListView) edit.findViewById(R.id.listview_address);
		waitFor(() -> texts(process).contains("敬酒") && texts(address).contains("中山路1号"));

		// These date wheels start at 2016. Index 11 is 2027, month index 4 is May and day index 19
		// is the 20th, which gives 2027-05-20.
		edit.findViewById(R.id.liner_time).performClick();
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(2027 - 2016);
		((WheelView) popup().findViewById(R.id.wheel2)).setCurrentItem(4);
		((WheelView) popup().findViewById(R.id.wheel3)).setCurrentItem(19);
		popup().findViewById(R.id.yes).performClick();
		assertEquals("2027-05-20", ((TextView) edit.findViewById(R.id.time)).getText().toString());
		((EditText) process.getChildAt(0).findViewById(R.id.text)).setText("接亲");
		// Two rows are added as children 3 and 4 and named. Each pass first scrolls to the footer
		// so btn_add can be found.
		for (int row = 3; row < 5; row++) {
			process.setSelection(process.getCount() - 1);
			settle();
			process.findViewById(R.id.btn_add).performClick();
			settle();
			((EditText) process.getChildAt(row).findViewById(R.id.text)).setText(row == 3 ? "午宴" : "合影");
		}
		// wheel7 index 12 sets hour 12, and wheel8 index 0 and then 30 set the minutes, so the
		// rows get 12:00 and 12:30.
		for (int row = 3, minute = 0; row < 5; row++, minute += 30) {
			process.getChildAt(row).findViewById(R.id.numtv).performClick();
			((WheelView) popup().findViewById(R.id.wheel7)).setCurrentItem(12);
			((WheelView) popup().findViewById(R.id.wheel8)).setCurrentItem(minute);
			popup().findViewById(R.id.yes).performClick();
			settle();
		}
		// Deleting child 1 removes the 11:00 row, so four rows are saved: 09:30 renamed, 11:30,
		// 12:00 and 12:30, with the added rows at indexes 2 and 3. The only address is removed and
		// a new one is added as child 0, so one address is saved.
		process.getChildAt(1).findViewById(R.id.icon_del).performClick();
		settle();
		address.getChildAt(0).findViewById(R.id.icon).performClick();
		settle();
		address.findViewById(R.id.btn_add).performClick();
		settle();
		((EditText) address.getChildAt(0).findViewById(R.id.text_name)).setText("教堂");
		((EditText) address.getChildAt(0).findViewById(R.id.text_addrerss)).setText("和平路2号");
		// The return button saves before finishing.
		edit.findViewById(R.id.header_return).performClick();
		assertEquals("保存成功", toast());
		assertTrue(edit.isFinishing());

		JSONObject saved = api("op=GetBridalProcess&userid=" + userid + "&bridalid=" + bridalid).getJSONObject("result");
		assertEquals("2027-05-20", saved.getString("bridaldate"));
		JSONArray rows = saved.getJSONArray("processlist");
		assertEquals(4, rows.length());
		assertEquals("09:30 接亲", rows.getJSONObject(0).getString("processtime") + " " + rows.getJSONObject(0).getString("processname"));
		assertEquals("12:00 午宴", rows.getJSONObject(2).getString("processtime") + " " + rows.getJSONObject(2).getString("processname"));
		assertEquals("12:30 合影", rows.getJSONObject(3).getString("processtime") + " " + rows.getJSONObject(3).getString("processname"));
		assertEquals(1, saved.getJSONArray("addresslist").length());
		assertEquals("和平路2号", saved.getJSONArray("addresslist").getJSONObject(0).getString("address"));
		c.pause().resume();
		View shown = tab(c.get(), ProcessFragment.class);
		waitFor(() -> texts(shown).contains("午宴"));
		assertTrue(texts(shown), texts(shown).contains("2027-05-20") && texts(shown).contains("教堂"));
	}

	@Test
	public void processEditorShowsARefusedSave() throws Exception {
		String userid = loggedIn("13600002204");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		send("UpdateBridalProcess", userid, bridalid, process("2026-04-12", "09:30 迎亲", "11:00 仪式"));
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		c.get().findViewById(R.id.lay_process).performClick();
		waitFor(() -> texts(tab(c.get(), ProcessFragment.class)).contains("仪式"));
		c.get().findViewById(R.id.iv_reearsh_edit).performClick();
		ProcessEditAct edit = launch(ProcessEditAct.class, nextStarted(c.get()));
		ListView process = (ListView) edit.findViewById(R.id.listview_process);
		waitFor(() -> texts(process).contains("仪式"));

		// Deleting the couple makes the save from the return button refused, so the editor stays
		// open. Opening row 1's time picker and confirming it must still leave times shown as bare
		// HH:mm, never with the date prefix.
		api("op=DeleteBridal&userid=" + userid + "&bridalid=" + bridalid);
		edit.findViewById(R.id.header_return).performClick();
		assertEquals("新人不存在", toast());
		assertFalse(edit.isFinishing());
		process.getChildAt(1).findViewById(R.id.numtv).performClick();
		popup().findViewById(R.id.yes).performClick();
		settle();
		assertTrue(texts(process), texts(process).contains("09:30") && !texts(process).contains("2026-04-12 09:30"));
	}

	@Test
	public void processScreensTakeACoupleWithoutADate() throws Exception {
		String userid = loggedIn("13600002205");
		String bridalid = couples(userid, 1).getJSONObject(0).getString("bridalid");
		ActivityController<WeddingMandActivity> c = manage(launch(MainTab.class));
		// A second stub whose couple has no date; it answers late, and knows no user, so it refuses saves.
		StubServer undated = new StubServer(0);
		// The empty bridaldate and empty lists make the tab, the editor and WeddingManageAct all
		// load a couple with nothing set.
		undated.op("GetBridalProcess", (p, f) -> {
			Thread.sleep(300);
			return StubServer.ok(JsonParser.parseString("{\"bridaldate\":\"\",\"processlist\":[],\"addresslist\":[]}"));
		});
		String url = AppConfig.URL;
		AppConfig.URL = undated.url();
		try {
			c.get().findViewById(R.id.lay_process).performClick();
			ListView shown = (ListView) tab(c.get(), ProcessFragment.class).findViewById(R.id.listview_process);
			waitFor(() -> shown.getAdapter() != null);
			c.get().findViewById(R.id.iv_reearsh_edit).performClick();
			ProcessEditAct edit = launch(ProcessEditAct.class, nextStarted(c.get()));
			// The editor waits out its loading dialog before saving. The toast is consumed without
			// checking its text.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			edit.findViewById(R.id.header_return).performClick();
			toast();
			assertFalse(edit.isFinishing());

			WeddingManageAct old = launch(WeddingManageAct.class,
					new Intent(RuntimeEnvironment.getApplication(), WeddingManageAct.class).putExtra("bridalid", bridalid));
			waitFor(() -> ((ListView) old.findViewById(R.id.listview_process)).getAdapter() != null);

			// Resuming starts another late load. The screen is then destroyed and 1.5 s pass, so
			// the 300 ms answers arrive after destroy.
			c.pause().resume();
			c.pause().stop().destroy();
			long answered = System.currentTimeMillis() + 1500;
			waitFor(() -> System.currentTimeMillis() > answered);
		} finally {
			AppConfig.URL = url;
			// The second stub is stopped in finally, so this also happens when an assertion fails.
			undated.stop();
		}
	}

	/** The view of the management screen's tab fragment of type, once it has one. */
	private static View tab(WeddingMandActivity m, Class<?> type) throws Exception {
		// A one-element array lets the lambda hand the view out. Every fragment of the given type
		// is checked, and the last one with a view wins. The wait ends once one view is non-null.
		View[] view = new View[1];
		waitFor(() -> {
			for (Fragment f : m.getSupportFragmentManager().getFragments()) {
				if (type.isInstance(f)) {
					view[0] = f.getView();
				}
			}
			return view[0] != null;
		});
		return view[0];
	}

	/** Scrolls list to its last row and pulls its PullToRefreshView up, then lets the delayed load run. */
	private static void pullUp(ListView list) {
		// Selecting the last row scrolls the list to its end, and settle lets layout finish before
		// the pull starts.
		list.setSelection(list.getCount() - 1);
		settle();
		pull((View) list.getParent(), -600);
	}

	/** A new team row naming a supplier, as TeamEditAct sends it. */
	private static String team(String teamresourceid, String jobtypeid, String jobtypename, String memo) {
		// Values are concatenated without escaping, so they must hold no quote or backslash.
		// teamresourceid 0 marks a row without a supplier, as the saved rows in the team editor
		// tests show.
		return "{\"jobtypeid\":\"" + jobtypeid + "\",\"jobtypename\":\"" + jobtypename + "\",\"teamresourceid\":\""
				+ teamresourceid + "\",\"phone\":\"\",\"memo\":\"" + memo + "\",\"datastatus\":\"1\"}";
	}

	private static String scheduled(String name) {
		// A new schedule item with id 0 that is not finished.
		return "{\"scheduledid\":\"0\",\"scheduledname\":\"" + name + "\",\"isfinish\":\"0\",\"datastatus\":\"1\"}";
	}

	/** A day process of new time rows ("HH:mm name") and one new address, as ProcessEditAct sends it. */
	private static String process(String date, String... rows) {
		// Each row is split at spaces and only the first two parts are used, so names must hold no
		// space. For example, "09:30 迎亲" with date 2026-04-12 gives processtime "2026-04-12 09:30"
		// and processname 迎亲. Every body carries the one address 中山路1号 and a bridaldate equal to
		// date.
		StringBuilder list = new StringBuilder();
		for (String row : rows) {
			String[] r = row.split(" ");
			list.append(list.length() > 0 ? "," : "").append("{\"processid\":\"0\",\"processtime\":\"").append(date)
					.append(" ").append(r[0]).append("\",\"processname\":\"").append(r[1]).append("\",\"datastatus\":\"1\"}");
		}
		return "{\"processlist\":[" + list + "],\"addresslist\":[{\"addressid\":\"0\",\"addressname\":\"酒店\","
				+ "\"address\":\"中山路1号\",\"datastatus\":\"1\"}],\"bridaldate\":\"" + date + "\"}";
	}
}
