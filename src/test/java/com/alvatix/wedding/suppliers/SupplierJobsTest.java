/*
 * End-to-end Robolectric tests of the supplier book. Each test logs in as its own user, seeds
 * suppliers on the stub through SupplierBase's API helpers and opens MainTab or a resources
 * screen. It then clicks views and compares the drawn rows, the started intents, the toasts and
 * what the stub stored. Loading is asynchronous, so every check waits first, either with waitFor
 * on an adapter count or with settled. The intent that a click starts is read with nextStarted and
 * passed to launch to open the next screen, so the click, nextStarted and launch must come in that
 * order.
 */
package com.alvatix.wedding.suppliers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.stub.ContactsProvider;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.TeamResoureDetailModel;
import com.alvatix.wedding.newfragment.FragmentRecources;
import com.alvatix.wedding.newfragment.MainTab;
import com.alvatix.wedding.resources.CeHuaSubFragment;
import com.alvatix.wedding.resources.HuaZhuangSubFragment;
import com.alvatix.wedding.resources.PhoneContact;
import com.alvatix.wedding.resources.QiTaSubFragment;
import com.alvatix.wedding.resources.ResDetailAddActivity;
import com.alvatix.wedding.resources.ResDetailEditActivity;
import com.alvatix.wedding.resources.RescoucesDetailsAct;
import com.alvatix.wedding.resources.ResoucesEditActivity;
import com.alvatix.wedding.resources.RuanZhuangSubFragment;
import com.alvatix.wedding.resources.SiYISubFragment;
import com.alvatix.wedding.resources.YingXiangSubFragment;
import com.alvatix.wedding.resources.YingZhuangSubFragment;

/** Jobs 23-28: the supplier book from MainTab's resources tab. */
public class SupplierJobsTest extends SupplierBase {

	@Test
	public void listByJobTypeWithLettersAndCall() throws Exception {
		// Every stub call below is made for the userid returned here.
		String userid = loggedIn("13900000230");
		supplier(userid, "4", "张三", "13800000001");
		// This row is seeded with an empty phone, so later its call button must give a toast and
		// start nothing.
		supplier(userid, "4", "李四", "");
		supplier(userid, "4", "安妮", "13800000003");
		// A name that starts with a digit falls under the "#" group, which is drawn after every
		// lettered group.
		supplier(userid, "4", "007", "13800000004");
		supplier(userid, "4", "阿明", "13800000005");
		// This supplier is under job type 1, so the expected count of 5 in the type-4 tab shows
		// that the list is filtered by job type.
		supplier(userid, "1", "王五", "13800000006");
		MainTab tab = launch(MainTab.class);
		// resources clicks child jobtypeid - 1 of the tab strip, so 4 picks the fourth tab, whose
		// list belongs to CeHuaSubFragment.
		FragmentRecources res = resources(tab, 4);
		ListView list = list(res, CeHuaSubFragment.class);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// A letter header is drawn only on the first row of its group, so the two A names share
		// one "A". The row without a phone shows only its letter and name.
		assertEquals("A 阿明 13800000005|安妮 13800000003|L 李四|Z 张三 13800000001|# 007 13800000004|", rows(list));

		// Position 3 is the Z row in sorted order, not the first supplier inserted.
		row(list, 3).findViewById(R.id.call).performClick();
		Intent call = nextStarted(tab);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		// Position 2 is the L row, the one seeded without a phone.
		row(list, 2).findViewById(R.id.call).performClick();
		assertEquals("没有获取到电话，无法拨打", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void pagingAndPullToRefresh() throws Exception {
		String userid = loggedIn("13900000231");
		// Twelve suppliers are more than the ten rows of a first page, so page 2 holds two rows.
		String[] names = { "张三", "李四", "安妮", "007", "王五", "赵六", "钱七", "孙八", "周九", "吴十", "郑十一", "冯十二" };
		for (String n : names) {
			supplier(userid, "2", n, "138");
		}
		MainTab tab = launch(MainTab.class);
		FragmentRecources res = resources(tab, 2);
		ListView list = list(res, YingXiangSubFragment.class);
		PullToRefreshView pull = (PullToRefreshView) ((View) list.getParent()).findViewById(R.id.main_pull_refresh_view);
		// The wait is for any rows at all, because the assertion below is what pins the first page
		// at exactly ten.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Sorted, the ten rows end at the Z row with the 郑 surname. The Z row with the 周 surname
		// and the digit row are left for page 2.
		assertEquals("A 安妮 138|F 冯十二 138|L 李四 138|Q 钱七 138|S 孙八 138|W 王五 138|吴十 138|Z 张三 138|赵六 138|郑十一 138|", rows(list));

		// A negative dy first scrolls to the last row and then drags upward, which loads the next
		// page and appends it.
		pull(pull, -1000);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// The appended Z row has no letter because the last row of page 1 already opened the Z
		// group, while the digit row opens "#".
		assertTrue(rows(list), rows(list).endsWith("|郑十一 138|周九 138|# 007 138|"));

		// This supplier is added on the stub after the list has loaded, so only a reload can show
		// it.
		supplier(userid, "2", "白雪", "139");
		pull(pull, 1000);
		// Pulling down reloads from page 1 and replaces the rows, so the count falls from 12 to 10
		// instead of growing to 13.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertTrue(rows(list), rows(list).startsWith("A 安妮 138|B 白雪 139|F 冯十二 138|"));
	}

	@Test
	public void pagesAppendInTheOtherTabs() throws Exception {
		String userid = loggedIn("13600004105");
		String[] names = { "张三", "李四", "安妮", "007", "王五", "赵六", "钱七", "孙八", "周九", "吴十", "郑十一" };
		// types and tabs are parallel arrays: types[k] is the tab index that resources clicks and
		// tabs[k] is the sub-fragment expected there. Types 2 and 4 are covered by the tests
		// above.
		int[] types = { 1, 3, 5, 6, 7 };
		Class<?>[] tabs = { SiYISubFragment.class, HuaZhuangSubFragment.class, RuanZhuangSubFragment.class,
				YingZhuangSubFragment.class, QiTaSubFragment.class };
		// Eleven suppliers per type, one more than a page, so each tab has a one-row second page.
		for (int t : types) {
			for (String n : names) {
				supplier(userid, String.valueOf(t), n, "138");
			}
		}
		MainTab tab = launch(MainTab.class);
		String counts = "";
		for (int k = 0; k < types.length; k++) {
			// asSubclass narrows Class<?> to the Fragment bound that list needs, and throws
			// ClassCastException for a non-Fragment entry.
			ListView list = list(resources(tab, types[k]), tabs[k].asSubclass(Fragment.class));
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
			pull((PullToRefreshView) ((View) list.getParent()).findViewById(R.id.main_pull_refresh_view), -1000);
			// The wait is on the load dialog, not on a count, so a tab that fails to append shows
			// up as 10 in counts instead of a waitFor timeout.
			waitFor(() -> settled());
			counts += types[k] + ":" + list.getAdapter().getCount() + " ";
		}
		// Every type must read 11, meaning the one-row second page was appended in every tab.
		assertEquals("1:11 3:11 5:11 6:11 7:11 ", counts);
	}

	@Test
	public void detail() throws Exception {
		String userid = loggedIn("13900000232");
		// The content has two service rows, with datastatus "0" and "". Both come back in the
		// detail screen's list below.
		String id = supplier(userid, "1", "刘洋", "13800000011", "周末优先",
				"[{\"service\":\"主持\",\"serviceid\":\"\",\"price\":\"2000\",\"datastatus\":\"0\"},"
						+ "{\"service\":\"暖场\",\"serviceid\":\"\",\"price\":\"500\",\"datastatus\":\"\"}]");
		MainTab tab = launch(MainTab.class);
		FragmentRecources res = resources(tab, 1);
		ListView list = list(res, SiYISubFragment.class);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// A null view and position 0 are enough to fire the list's item click for the only row.
		list.performItemClick(null, 0, 0);
		Intent open = nextStarted(tab);
		// The detail intent carries, under this key, the id that supplier returned from the stub.
		assertEquals(id, open.getStringExtra("teamresoureid"));

		RescoucesDetailsAct detail = launch(RescoucesDetailsAct.class, open);
		TextView linkman = (TextView) detail.findViewById(R.id.tv_linkman);
		// The linkman text is filled only once the detail request has answered, so it marks the
		// end of loading.
		waitFor(() -> linkman.getText().length() > 0);
		assertEquals("刘洋", linkman.getText().toString());
		assertEquals("司仪", ((TextView) detail.findViewById(R.id.tv_job)).getText().toString());
		assertEquals("周末优先", ((TextView) detail.findViewById(R.id.tv_meomo)).getText().toString());
		// rows gives "service price|" per drawn row, the same format services produces from stub
		// JSON, so screen and seed can be compared directly.
		assertEquals("主持 2000|暖场 500|", rows((ListView) detail.findViewById(R.id.list_type)));

		detail.findViewById(R.id.call).performClick();
		assertEquals("tel:13800000011", nextStarted(detail).getDataString());
		// tv_right opens the editor and hands it the loaded detail model as a Serializable extra.
		detail.findViewById(R.id.tv_right).performClick();
		Intent edit = nextStarted(detail);
		assertEquals(ResDetailEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("刘洋", ((TeamResoureDetailModel) edit.getSerializableExtra("teamResoureDetailModel")).getLinkman());
	}

	@Test
	public void addByHand() throws Exception {
		String userid = loggedIn("13900000233");
		MainTab tab = launch(MainTab.class);
		FragmentRecources res = resources(tab, 3);
		// btn_add shows a popup. Its cancle button leads to hand entry, while update leads to the
		// contacts import (see importFromContacts).
		res.getView().findViewById(R.id.btn_add).performClick();
		popup().findViewById(R.id.cancle).performClick();
		Intent open = nextStarted(tab);
		// The add screen receives the current tab's job type as the string "3".
		assertEquals("3", open.getStringExtra("jobtypeid"));
		ResDetailAddActivity add = launch(ResDetailAddActivity.class, open);
		View screen = add.getWindow().getDecorView();
		assertEquals("化妆", ((TextView) add.findViewById(R.id.tv_job1)).getText().toString());
		// The wait lets the screen's load dialog close before any input, so that input is not
		// overwritten.
		waitFor(() -> settled());

		add.findViewById(R.id.rl_choosejob).performClick();
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(4);
		popup().findViewById(R.id.yes).performClick();
		assertEquals("软装", ((TextView) add.findViewById(R.id.tv_job1)).getText().toString());
		add.findViewById(R.id.rl_choosejob).performClick();
		// The wheel's no button closes it and leaves the chosen job unchanged.
		popup().findViewById(R.id.no).performClick();
		assertEquals("软装", ((TextView) add.findViewById(R.id.tv_job1)).getText().toString());

		// The head image goes through three steps: the dialog's neutral button starts a pick, the
		// picked URI is fed back, a CROP intent follows, and its bitmap result is uploaded.
		add.findViewById(R.id.rl_head).performClick();
		inDialog(R.id.login_dialog_neutral);
		Intent gallery = nextStarted(add);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = nextStarted(add);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// Resetting the toasts first makes showedToast wait for an upload toast shown after the
		// crop, not one from earlier.
		ShadowToast.reset();
		waitFor(() -> ShadowToast.showedToast("上传成功"));

		type(screen, R.id.edt_name, "王芳");
		type(screen, R.id.edt_phone, "13800000021");
		type(screen, R.id.edt_area, "南京");
		type(screen, R.id.edt_memo, "需提前一周预约");
		ListView services = (ListView) add.findViewById(R.id.listview_date);
		type(services.getChildAt(0), R.id.edt_type, "布置");
		type(services.getChildAt(0), R.id.edt_price, "3000");
		add.findViewById(R.id.btn_add).performClick();
		// Idling lets the list draw the row that btn_add added, so getChildAt(1) exists before
		// typing into it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(services.getChildAt(1), R.id.edt_type, "鲜花");
		type(services.getChildAt(1), R.id.edt_price, "800");
		add.findViewById(R.id.btn_add).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(services.getChildAt(2), R.id.edt_type, "灯光");
		type(services.getChildAt(2), R.id.edt_price, "600");
		// The third row is filled and then deleted. The services check at the end shows that only
		// the first two rows are saved.
		services.getChildAt(2).findViewById(R.id.img_del).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(3, services.getChildCount());

		add.findViewById(R.id.btn_save).performClick();
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		// Type 5 has just this one supplier, so get(0) is the saved record.
		JSONObject row = listed(userid, "5").get(0);
		JSONObject saved = detail(userid, row.getString("teamresourceid"));
		assertEquals("王芳", saved.getString("linkman"));
		// zm holds the initial letter the saved linkman sorts under, here W.
		assertEquals("W", saved.getString("zm"));
		assertEquals("软装", saved.getString("jobtypename"));
		assertEquals("需提前一周预约", saved.getString("remark"));
		// The logo is a URL on the local stub host, which shows that the cropped image was
		// uploaded.
		assertTrue(saved.getString("logo").startsWith("http://127.0.0.1:"));
		assertEquals("布置 3000|鲜花 800|", services(saved));
	}

	@Test
	public void edit() throws Exception {
		String userid = loggedIn("13900000234");
		String id = supplier(userid, "1", "刘洋", "13800000011", "周末优先",
				"[{\"service\":\"主持\",\"serviceid\":\"\",\"price\":\"2000\",\"datastatus\":\"0\"}]");
		MainTab tab = launch(MainTab.class);
		ListView list = list(resources(tab, 1), SiYISubFragment.class);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		RescoucesDetailsAct detail = launch(RescoucesDetailsAct.class, nextStarted(tab));
		waitFor(() -> ((TextView) detail.findViewById(R.id.tv_linkman)).getText().length() > 0);
		detail.findViewById(R.id.tv_right).performClick();
		ResDetailEditActivity edit = launch(ResDetailEditActivity.class, nextStarted(detail));
		View screen = edit.getWindow().getDecorView();
		assertEquals("周末优先", ((TextView) edit.findViewById(R.id.edt_memo)).getText().toString());
		waitFor(() -> settled());

		// A 13-digit phone makes save refuse with a toast, before the valid values below are
		// typed.
		type(screen, R.id.edt_phone, "1380000001199");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.edt_name, "高飞");
		type(screen, R.id.edt_phone, "13800000012");
		// layout_selectTime opens the job wheel. Item 1 gives the label shown, which is saved as
		// jobtypeid 2.
		edit.findViewById(R.id.layout_selectTime).performClick();
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(1);
		popup().findViewById(R.id.yes).performClick();
		assertEquals("影像", ((TextView) edit.findViewById(R.id.tv_job1)).getText().toString());
		edit.findViewById(R.id.layout_selectTime).performClick();
		popup().findViewById(R.id.no).performClick();
		assertEquals("影像", ((TextView) edit.findViewById(R.id.tv_job1)).getText().toString());
		// Only the price of the existing service row changes. Its service name stays.
		type(((ListView) edit.findViewById(R.id.listview_date)).getChildAt(0), R.id.edt_price, "2500");
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());

		JSONObject saved = detail(userid, id);
		// Six stored fields are joined so one assertion covers them. G is the initial of the new
		// name.
		assertEquals("高飞 G 13800000012 2 影像 周末优先", saved.getString("linkman") + " " + saved.getString("zm") + " "
				+ saved.getString("phone") + " " + saved.getString("jobtypeid") + " " + saved.getString("jobtypename") + " "
				+ saved.getString("remark"));
		assertEquals("主持 2500|", services(saved));
	}

	@Test
	public void importFromContacts() throws Exception {
		String userid = loggedIn("13900000235");
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		contacts.add("张三", "13800000031", "zhang san");
		contacts.add("安妮", "13800000032", "an ni");
		contacts.add("Bob", "13800000033", "Bob");
		contacts.add("110", "110", "110");
		MainTab tab = launch(MainTab.class);
		FragmentRecources res = resources(tab, 7);
		res.getView().findViewById(R.id.btn_add).performClick();
		// The popup's update button opens PhoneContact for the current tab's job type, 7.
		popup().findViewById(R.id.update).performClick();
		Intent open = nextStarted(tab);
		assertEquals("7", open.getStringExtra("jobtypeid"));
		PhoneContact phone = launch(PhoneContact.class, open);
		ListView list = (ListView) phone.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Contacts use the same grouped layout as suppliers: Latin and Chinese names sort together
		// by initial, and the digit name goes under "#".
		assertEquals("A 安妮 13800000032|B Bob 13800000033|Z 张三 13800000031|# 110 110|", rows(list));

		View first = row(list, 0);
		first.findViewById(R.id.lay_order).performClick();
		// Row 0's view, just selected, is reused as convertView for row 1. The unselected icon
		// there shows that the selection is not carried over on the recycled view.
		ImageView recycled = (ImageView) list.getAdapter().getView(1, first, list).findViewById(R.id.call);
		assertEquals(R.drawable.icon_xuanze_meidagou, shadowOf(recycled.getDrawable()).getCreatedFromResId());
		// Rows 0 and 2 (A and Z) are selected, so confirming adds exactly two suppliers.
		row(list, 2).findViewById(R.id.lay_order).performClick();
		phone.findViewById(R.id.confirm_order).performClick();
		assertEquals("添加成功", toast());
		assertTrue(phone.isFinishing());
		// The screen finishes while the saves may still be in flight, so the test waits on the
		// stub's count.
		waitFor(() -> listed(userid, "7").size() == 2);
		assertEquals("安妮 13800000032", listed(userid, "7").get(0).getString("linkman") + " " + listed(userid, "7").get(0).getString("phone"));
		assertEquals("张三 13800000031", listed(userid, "7").get(1).getString("linkman") + " " + listed(userid, "7").get(1).getString("phone"));
	}

	@Test
	public void deleteInABatch() throws Exception {
		String userid = loggedIn("13900000236");
		supplier(userid, "6", "张三", "13800000041");
		supplier(userid, "6", "李四", "13800000042");
		supplier(userid, "6", "王五", "13800000043");
		MainTab tab = launch(MainTab.class);
		FragmentRecources res = resources(tab, 6);
		// tv_edit opens the batch editor with the job type and a state naming the tab's layout.
		res.getView().findViewById(R.id.tv_edit).performClick();
		Intent open = nextStarted(tab);
		assertEquals("6 lay_yingzhuang", open.getStringExtra("jobtypeid") + " " + open.getStringExtra("state"));
		ResoucesEditActivity edit = launch(ResoucesEditActivity.class, open);
		ListView list = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("L 李四 13800000042|W 王五 13800000043|Z 张三 13800000041|", rows(list));

		// Rows 0 and 2 are picked, leaving the W row as the only survivor.
		row(list, 0).findViewById(R.id.lay_order).performClick();
		row(list, 2).findViewById(R.id.lay_order).performClick();
		edit.findViewById(R.id.deleteOnClickId).performClick();
		// In this popup, cancle is the button that goes on with the delete, as the stub count then
		// shows.
		popup().findViewById(R.id.cancle).performClick();
		// The stub is checked first, then the list, which refreshes on its own after the delete.
		waitFor(() -> listed(userid, "6").size() == 1);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("W 王五 13800000043|", rows(list));
	}
}
