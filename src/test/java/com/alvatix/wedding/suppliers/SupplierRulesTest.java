/*
 * Tests of the rules beneath the supplier screens. They cover how an edit saves service rows, how
 * contacts are ordered and jumped to with the side bar, and how pages behave after a batch delete.
 * They also check that an empty confirm, a missing name or a failed load is refused without
 * closing the screen, and that a reply arriving after its activity is destroyed does not break
 * anything. Screens are mostly launched directly with the extras they read. The tests that
 * redirect AppConfig.URL put the old value back in finally, so later tests reach the stub again.
 */
package com.alvatix.wedding.suppliers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.stub.ContactsProvider;
import com.alvatix.wedding.R;
import com.alvatix.wedding.newfragment.MainTab;
import com.alvatix.wedding.resources.PhoneContact;
import com.alvatix.wedding.resources.ResDetailAddActivity;
import com.alvatix.wedding.resources.ResDetailEditActivity;
import com.alvatix.wedding.resources.RescoucesDetailsAct;
import com.alvatix.wedding.resources.ResoucesEditActivity;
import com.alvatix.wedding.resources.ResourcesFragment;
import com.alvatix.wedding.sidebar.SideBar;

/** The rules the supplier jobs rest on: service rows on update, the contacts' order, refusals. */
public class SupplierRulesTest extends SupplierBase {

	@Test
	public void serviceRowsOnUpdate() throws Exception {
		String userid = loggedIn("13900000240");
		// Four rows are seeded with datastatus 0, "", 2 and 3, and the detail lists only the first
		// three.
		String id = supplier(userid, "1", "刘洋", "13800000051", "",
				"[{\"service\":\"主持\",\"price\":\"2000\",\"datastatus\":\"0\"},{\"service\":\"暖场\",\"price\":\"500\",\"datastatus\":\"\"},"
						+ "{\"service\":\"跟拍\",\"price\":\"3000\",\"datastatus\":\"2\"},{\"service\":\"删掉\",\"price\":\"1\",\"datastatus\":\"3\"}]");
		JSONObject before = detail(userid, id);
		assertEquals("主持 2000|暖场 500|跟拍 3000|", services(before));
		// The serviceids of the first two rows are recorded so the test can check that an update
		// keeps them.
		String kept = before.getJSONArray("servicelist").getJSONObject(0).getString("serviceid");
		String edited = before.getJSONArray("servicelist").getJSONObject(1).getString("serviceid");

		RescoucesDetailsAct detail = launch(RescoucesDetailsAct.class,
				new Intent(RuntimeEnvironment.getApplication(), RescoucesDetailsAct.class).putExtra("teamresoureid", id));
		waitFor(() -> settled());
		detail.findViewById(R.id.tv_right).performClick();
		ResDetailEditActivity edit = launch(ResDetailEditActivity.class, nextStarted(detail));
		ListView rows = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> settled());
		// Row 1 gets a new price and row 2 is deleted, leaving two rows.
		type(rows.getChildAt(1), R.id.edt_price, "600");
		rows.getChildAt(2).findViewById(R.id.img_del).performClick();
		idle();
		String[] added = { "灯光", "不要了" };
		// With two rows left, the rows added here land at positions 2 and 3. Position 3 is deleted
		// right after.
		for (int i = 0; i < added.length; i++) {
			edit.findViewById(R.id.btn_add).performClick();
			idle();
			type(rows.getChildAt(2 + i), R.id.edt_type, added[i]);
			type(rows.getChildAt(2 + i), R.id.edt_price, "300");
		}
		rows.getChildAt(3).findViewById(R.id.img_del).performClick();
		idle();
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("修改成功", toast());

		JSONObject after = detail(userid, id);
		// The result is the kept row unchanged, the edited price, no deleted row, and only the
		// added row that survived.
		assertEquals("主持 2000|暖场 600|灯光 300|", services(after));
		// Existing rows keep their serviceid through the update instead of getting new ids.
		assertEquals(kept, after.getJSONArray("servicelist").getJSONObject(0).getString("serviceid"));
		assertEquals(edited, after.getJSONArray("servicelist").getJSONObject(1).getString("serviceid"));
	}

	@Test
	public void contactsInPinyinOrderWithSideBar() throws Exception {
		loggedIn("13900000241");
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		String[] names = { "Zoe", "110", "安妮", "david", "白雪", "陈晨", "冯十二", "高飞", "何欢", "金鑫", "孔明", "马超", "宁静", "欧阳", "周九",
				"张三" };
		for (int i = 0; i < names.length; i++) {
			// The last phone digit is i % 10, so digits repeat from the eleventh contact. The
			// regex below strips phones before comparing.
			contacts.add(names[i], "1380000006" + i % 10, names[i]);
		}
		PhoneContact phone = launch(PhoneContact.class,
				new Intent(RuntimeEnvironment.getApplication(), PhoneContact.class).putExtra("jobtypeid", "1"));
		ListView list = (ListView) phone.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == names.length);
		String shown = rows(list).replaceAll(" 1380000006\\d", "");
		// The lower-case Latin name sorts under D, and the Latin Z name comes before the Chinese Z
		// names.
		assertEquals("A 安妮|B 白雪|C 陈晨|D david|F 冯十二|G 高飞|H 何欢|J 金鑫|K 孔明|M 马超|N 宁静|O 欧阳|Z Zoe|周九|张三|# 110|", shown);

		SideBar bar = (SideBar) phone.findViewById(R.id.sidrbar);
		// A y of 9.5 slot heights is the middle of the tenth slot, letters[9], asserted below to
		// be J.
		float j = 9.5f * bar.getHeight() / SideBar.letters.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, j, 0));
		idle();
		assertEquals("J", SideBar.letters[9]);
		// Seven rows come before the first J row: A, B, C, D, F, G and H. So its position is 7.
		assertEquals(7, list.getFirstVisiblePosition());
	}

	@Test
	public void confirmWithNoContacts() throws Exception {
		String userid = loggedIn("13900000242");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		PhoneContact phone = launch(PhoneContact.class,
				new Intent(RuntimeEnvironment.getApplication(), PhoneContact.class).putExtra("jobtypeid", "1"));
		idle();
		// Confirming with no contact selected must leave the screen open and save nothing.
		phone.findViewById(R.id.confirm_order).performClick();
		idle();
		assertFalse(phone.isFinishing());
		assertTrue(listed(userid, "1").isEmpty());
	}

	@Test
	public void addRefusedWithoutName() throws Exception {
		String userid = loggedIn("13900000243");
		ResDetailAddActivity add = launch(ResDetailAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ResDetailAddActivity.class).putExtra("jobtypeid", "2"));
		waitFor(() -> settled());
		// Only a phone is typed, so the missing name makes save refuse with a toast.
		type(add.getWindow().getDecorView(), R.id.edt_phone, "13800000071");
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("必填信息不能为空", toast());
		assertFalse(add.isFinishing());
		assertTrue(listed(userid, "2").isEmpty());
	}

	@Test
	public void deleteListPages() throws Exception {
		String userid = loggedIn("13900000244");
		String[] names = { "张三", "李四", "安妮", "007", "王五", "赵六", "钱七", "孙八", "周九", "吴十", "郑十一" };
		for (String n : names) {
			supplier(userid, "7", n, "138");
		}
		ResoucesEditActivity edit = launch(ResoucesEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ResoucesEditActivity.class).putExtra("jobtypeid", "7").putExtra("state", "lay_others"));
		ListView list = (ListView) edit.findViewById(R.id.listview_date);
		PullToRefreshView pull = (PullToRefreshView) edit.findViewById(R.id.main_pull_refresh_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		pull(pull, -1000);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertTrue(rows(list), rows(list).endsWith("|周九 138|# 007 138|"));
		// Row 10 is the last row, the "#" row that arrived with page 2.
		row(list, 10).findViewById(R.id.lay_order).performClick();
		edit.findViewById(R.id.deleteOnClickId).performClick();
		popup().findViewById(R.id.cancle).performClick();
		// The list drops to 10 rows after the delete, with no reload.
		waitFor(() -> list.getAdapter().getCount() == 10);
		pull(pull, 1000);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// A pull-down reload gives page 1 again, which starts with the same two rows.
		assertTrue(rows(list), rows(list).startsWith("A 安妮 138|L 李四 138|"));
	}

	@Test
	public void deleteConfirmedAfterAFailedLoad() throws Exception {
		loggedIn("13600004102");
		String live = AppConfig.URL;
		// Every request fails while this URL is set, so the screen has nothing loaded when the
		// delete is confirmed.
		AppConfig.URL = unreachable();
		try {
			ResoucesEditActivity edit = launch(ResoucesEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					ResoucesEditActivity.class).putExtra("jobtypeid", "7").putExtra("state", "lay_others"));
			waitFor(() -> settled());
			edit.findViewById(R.id.deleteOnClickId).performClick();
			popup().findViewById(R.id.cancle).performClick();
			waitFor(() -> settled());
			assertFalse(edit.isFinishing());
		} finally {
			AppConfig.URL = live;
		}
	}

	@Test
	public void repliesAfterLeaving() throws Exception {
		loggedIn("13600004101");
		ActivityController<MainTab> main = Robolectric.buildActivity(MainTab.class).setup();
		settle();
		String live = AppConfig.URL;
		// a server that takes the requests and does not answer until it goes away
		try (ServerSocket silent = new ServerSocket(0)) {
			// The socket is never accepted, so requests to it hang until the try block closes it.
			AppConfig.URL = "http://127.0.0.1:" + silent.getLocalPort() + "/api/interface.aspx";
			resources(main.get(), 3);
			resources(main.get(), 6);
			// commitNow attaches the fragment at once, so its request starts before the activity
			// is destroyed.
			main.get().getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new ResourcesFragment()).commitNow();
			main.pause().stop().destroy();
		} finally {
			AppConfig.URL = live;
		}
		// The pending replies fail after the activity is gone, and settle lets them arrive. The
		// test passes if none of them throws.
		settle();
	}

	@Test
	public void resourcesFragmentPagesAndTabs() throws Exception {
		String userid = loggedIn("13600004103");
		String[] names = { "张三", "李四", "安妮", "007", "王五", "赵六", "钱七", "孙八", "周九", "吴十", "郑十一" };
		for (String n : names) {
			supplier(userid, "1", n, "138");
		}
		supplier(userid, "2", "白雪", "139");
		MainTab tab = launch(MainTab.class);
		ResourcesFragment res = new ResourcesFragment();
		tab.getSupportFragmentManager().beginTransaction().add(R.id.frame_content, res).commitNow();
		// ResourcesFragment starts on job type 1, whose 11 suppliers fill a page of 10 plus one
		// more row.
		ListView list = (ListView) res.getView().findViewById(R.id.listview_date);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		pull((PullToRefreshView) res.getView().findViewById(R.id.main_pull_refresh_view), -1000);
		waitFor(() -> settled());
		assertEquals(11, list.getAdapter().getCount());

		// Switching to lay_yingxiang shows type 2, which has a single supplier.
		res.getView().findViewById(R.id.lay_yingxiang).performClick();
		list.scrollListBy(300);
		waitFor(() -> settled());
		assertEquals("B 白雪 139|", rows(list));
		res.getView().findViewById(R.id.tv_add).performClick();
		popup().findViewById(R.id.cancle).performClick();
		// The add popup passes the tab that is now selected, 2.
		assertEquals("2", nextStarted(tab).getStringExtra("jobtypeid"));
	}

	/** Lets the replies still under way come back. */
	static void settle() throws Exception {
		// A wall-clock pause of 1.5 seconds, which waitFor polls until it has passed.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
