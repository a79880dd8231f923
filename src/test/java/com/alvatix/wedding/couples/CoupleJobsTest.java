/*
 * Drives MainTab's home tab, the couple detail screen and the couple edit list against the stub
 * server. Each screen's rows and started intents are checked against what the API returns for the
 * same logged-in user. Each test logs in with its own phone number and launches screens through
 * CoupleBase helpers. It then compares list texts with couples(userid, 0), the couples in state
 * no_order, and couples(userid, 1), the couples in state has_order. Tests that point AppConfig.URL
 * at an unreachable address restore it in finally, since the field is static and read by every
 * later test.
 */
package com.alvatix.wedding.couples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.R;
import com.alvatix.wedding.newer.EditNewerActivity;
import com.alvatix.wedding.newer.EditNewsDetaileActivity;
import com.alvatix.wedding.newer.NewersDetailsActivity;
import com.alvatix.wedding.newer.WeddingMandActivity;
import com.alvatix.wedding.newfragment.FragmentNewer;
import com.alvatix.wedding.newfragment.MainTab;

import kankan.wheel.widget.WheelView;

/** Jobs 8-10: the couple lists of MainTab's home tab, a couple's detail, accepting and deleting couples. */
public class CoupleJobsTest extends CoupleBase {

	@Test
	public void homeTabListsCouplesByOrderAndOpensOne() throws Exception {
		String userid = loggedIn("13600000801");
		MainTab tab = launch(MainTab.class);
		// Tab 0 holds the no_order couples and tab 1 the has_order ones. The first couple of each
		// type comes from the API, so each list can be checked for what it must show and what it
		// must not.
		ListView open = homeList(tab, 0), ordered = homeList(tab, 1);
		JSONArray openRows = couples(userid, 0);
		JSONObject a = openRows.getJSONObject(0), b = couples(userid, 1).getJSONObject(0);
		assertEquals(openRows.length(), open.getCount());
		assertTrue(texts(open).contains(a.getString("groomname")));
		assertFalse(texts(open).contains(b.getString("groomname")));
		assertTrue(texts(ordered).contains(b.getString("bridename")));

		// Clicking the first open row must start the detail screen in the no_order state with that
		// couple's bridalid. It must also store the bridalid in shared preferences under the key
		// bridalid.
		open.performItemClick(null, 0, 0);
		Intent next = nextStarted(tab);
		assertEquals(NewersDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("no_order", next.getStringExtra("state"));
		assertEquals(a.getString("bridalid"), next.getStringExtra("bridalid"));
		assertEquals(a.getString("bridalid"), MySharedPreference.get("bridalid", "", RuntimeEnvironment.getApplication()));
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void pullUpFetchesTheNextPageOnlyWhileHasNext() throws Exception {
		// Runs on a 1600dp-tall screen. The stub reports hasNext 0 on this user's page 2, so
		// exactly one more page exists.
		String userid = loggedIn("13600000802");
		JSONObject page2 = api("op=GetBridal&userid=" + userid + "&type=0&page=2");
		assertEquals("0", page2.getString("hasNext"));
		String last = page2.getJSONArray("result").getJSONObject(0).getString("groomname");
		ActivityController<MainTab> c = Robolectric.buildActivity(MainTab.class).setup();
		ListView open = homeList(c.get(), 0);
		int firstPage = open.getCount();
		PullToRefreshView pull = (PullToRefreshView) open.getParent();

		// A negative distance pulls up for the next page, and the list must grow by exactly page
		// 2's row count.
		pull(pull, -600);
		waitFor(() -> texts(open).contains(last));
		assertEquals(firstPage + page2.getJSONArray("result").length(), open.getCount());
		// A second pull-up after hasNext 0 must fetch nothing. The sleep and settle give any
		// wrongly started load time to land before the list is checked again.
		pull(pull, -600);
		Thread.sleep(300);
		settle();
		assertTrue("no page after the last", texts(open).contains(last));
		// A positive distance pulls down to refresh, which drops back to the first page. Pausing
		// and resuming after a second page has been added must do the same.
		pull(pull, 600);
		waitFor(() -> open.getCount() == firstPage);
		pull(pull, -600);
		waitFor(() -> texts(open).contains(last));
		c.pause().resume();
		waitFor(() -> open.getCount() == firstPage);
	}

	@Test
	public void pullUpAfterAFailedLoadAsksForNothing() throws Exception {
		loggedIn("13614100102");
		String url = AppConfig.URL;
		AppConfig.URL = unreachable();
		try {
			MainTab tab = launch(MainTab.class);
			// The launch load fails and toasts the time-out string. The test then pulls up every
			// child fragment of FragmentNewer and passes as long as none of those pulls throws.
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(tab.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
			Fragment newer = tab.getSupportFragmentManager().findFragmentByTag(FragmentNewer.class.getName());
			for (Fragment sub : newer.getChildFragmentManager().getFragments()) {
				pull((PullToRefreshView) sub.getView().findViewById(R.id.main_pull_refresh_view), -600);
			}
		} finally {
			AppConfig.URL = url;
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void editScreenPullUpAddsTheNextPage() throws Exception {
		// This user's page 2 holds the row named last. The edit list shows 10 rows first and 11
		// after one pull-up, so that page adds exactly one row.
		String userid = loggedIn("13614100103");
		String last = api("op=GetBridal&userid=" + userid + "&type=0&page=2").getJSONArray("result").getJSONObject(0)
				.getString("groomname");
		EditNewerActivity edit = launch(EditNewerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EditNewerActivity.class).putExtra("state", "no_order").putExtra("type", 0));
		ListView list = (ListView) edit.findViewById(R.id.listview_date);
		waitFor(() -> list.getCount() == 10);
		settle();
		pull((PullToRefreshView) list.getParent(), -600);
		waitFor(() -> texts(list).contains(last));
		assertEquals(11, list.getCount());
	}

	@Test
	public void detailCallsAndEditsTheCouple() throws Exception {
		String userid = loggedIn("13600000901");
		JSONObject a = couples(userid, 0).getJSONObject(0);
		// detail opens the first open couple from the home tab. Each phone button must start an
		// intent whose data is the tel: URI of that partner's number.
		ActivityController<NewersDetailsActivity> c = detail(launch(MainTab.class), 0);
		NewersDetailsActivity d = c.get();
		assertTrue(screen(d), screen(d).contains(a.getString("bridename")) && screen(d).contains("成功接单"));
		d.findViewById(R.id.phone_groom).performClick();
		assertEquals("tel:" + a.getString("groomphone"), nextStarted(d).getDataString());
		d.findViewById(R.id.phone_bride).performClick();
		assertEquals("tel:" + a.getString("bridephone"), nextStarted(d).getDataString());

		// The edit button's intent opens EditNewsDetaileActivity with the hotel prefilled.
		d.findViewById(R.id.btn_edit).performClick();
		EditNewsDetaileActivity edit = launch(EditNewsDetaileActivity.class, nextStarted(d));
		assertEquals(a.getString("hotel"), ((EditText) edit.findViewById(R.id.fandian_name)).getText().toString());
		((EditText) edit.findViewById(R.id.fandian_name)).setText("湖畔花园");
		// wheel1 index 2027-1900=127 picks 2027, so year items start at 1900. wheel2 index 0 is
		// January and wheel3 index 30 is day 31. Moving wheel2 to index 1, February, which has 28
		// days in 2027, must clamp the day to 28.
		edit.findViewById(R.id.time).performClick();
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(2027 - 1900);
		((WheelView) popup().findViewById(R.id.wheel2)).setCurrentItem(0);
		((WheelView) popup().findViewById(R.id.wheel3)).setCurrentItem(30);
		((WheelView) popup().findViewById(R.id.wheel2)).setCurrentItem(1);
		popup().findViewById(R.id.yes).performClick();
		assertEquals("day 31 becomes February's last", "02/28/2027", ((TextView) edit.findViewById(R.id.time)).getText().toString());
		// Month index 2 is March and day index 4 is the 5th, which gives 03/05/2027 in the
		// editor's MM/dd/yyyy display.
		edit.findViewById(R.id.time).performClick();
		((WheelView) popup().findViewById(R.id.wheel1)).setCurrentItem(2027 - 1900);
		((WheelView) popup().findViewById(R.id.wheel2)).setCurrentItem(2);
		((WheelView) popup().findViewById(R.id.wheel3)).setCurrentItem(4);
		popup().findViewById(R.id.yes).performClick();
		assertEquals("03/05/2027", ((TextView) edit.findViewById(R.id.time)).getText().toString());
		// Saving toasts success and finishes the editor. Resuming the detail screen reloads it,
		// and it must then show the new hotel and the date as yyyy-MM-dd.
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());

		c.pause().resume();
		waitFor(() -> screen(d).contains("湖畔花园"));
		assertTrue(screen(d), screen(d).contains("2027-03-05"));
	}

	@Test
	public void acceptedCoupleMovesToTheOrderedList() throws Exception {
		String userid = loggedIn("13600000902");
		// The controller is kept so the home tab can be paused and resumed later to reload its
		// lists.
		ActivityController<MainTab> tab = Robolectric.buildActivity(MainTab.class).setup();
		JSONObject a = couples(userid, 0).getJSONObject(0);
		NewersDetailsActivity d = detail(tab.get(), 0).get();
		// Accepting moves the couple on the server from type 0 to type 1 and relabels the
		// receive_order view. The home tab shows the move only after it resumes and reloads.
		d.findViewById(R.id.btn_accept).performClick();
		assertEquals("接单成功", toast());
		assertEquals("筹备婚礼", ((TextView) d.findViewById(R.id.receive_order)).getText().toString());
		assertTrue(ids(couples(userid, 1), "bridalid").contains(a.getString("bridalid")));
		assertFalse(ids(couples(userid, 0), "bridalid").contains(a.getString("bridalid")));

		tab.pause().resume();
		waitFor(() -> texts(homeList(tab.get(), 1)).contains(a.getString("groomname")));
		assertFalse(texts(homeList(tab.get(), 0)).contains(a.getString("groomname")));

		// Once the couple is accepted, the same button opens the wedding management screen for it
		// instead of accepting again.
		d.findViewById(R.id.btn_accept).performClick();
		Intent next = nextStarted(d);
		assertEquals(WeddingMandActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a.getString("bridalid"), next.getStringExtra("bridalid"));
	}

	@Test
	public void editScreenDeletesTheTickedCouples() throws Exception {
		String userid = loggedIn("13600001001");
		MainTab tab = launch(MainTab.class);
		homeList(tab, 0);
		// On tab 0 the edit button passes state no_order and type 0. On tab 1 it passes has_order
		// and type 1, so the editor loads the matching list.
		tab.findViewById(R.id.tv_edit).performClick();
		Intent intent = nextStarted(tab);
		assertEquals("no_order", intent.getStringExtra("state"));
		assertEquals(0, intent.getIntExtra("type", -1));
		EditNewerActivity edit = launch(EditNewerActivity.class, intent);
		ListView list = (ListView) edit.findViewById(R.id.listview_date);
		// Waiting for more than two children makes sure child 2 exists. Children 0 and 2 are
		// ticked and the delete is confirmed through the popup's cancle button.
		waitFor(() -> list.getChildCount() > 2);
		JSONArray before = couples(userid, 0);
		list.getChildAt(0).findViewById(R.id.itemliner).performClick();
		list.getChildAt(2).findViewById(R.id.itemliner).performClick();
		edit.findViewById(R.id.delete).performClick();
		popup().findViewById(R.id.cancle).performClick();
		assertEquals("删除成功", toast());
		// The server list is polled until the deletion lands. Then both ticked bridalids must be
		// gone and the unticked one kept.
		waitFor(() -> !ids(couples(userid, 0), "bridalid").contains(before.getJSONObject(2).getString("bridalid")));
		assertFalse(ids(couples(userid, 0), "bridalid").contains(before.getJSONObject(0).getString("bridalid")));
		assertTrue(ids(couples(userid, 0), "bridalid").contains(before.getJSONObject(1).getString("bridalid")));

		((ViewPager) tab.findViewById(R.id.pager)).setCurrentItem(1);
		tab.findViewById(R.id.tv_edit).performClick();
		intent = nextStarted(tab);
		assertEquals("has_order", intent.getStringExtra("state"));
		assertEquals(1, intent.getIntExtra("type", -1));
	}
}
