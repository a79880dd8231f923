package com.alvatix.wedding.couples;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.wedding.JobTest;
import com.alvatix.wedding.R;
import com.alvatix.wedding.newer.NewersDetailsActivity;
import com.alvatix.wedding.newer.SubFragment1;
import com.alvatix.wedding.newer.SubFragment2;
import com.alvatix.wedding.newer.WeddingMandActivity;
import com.alvatix.wedding.newfragment.FragmentNewer;
import com.alvatix.wedding.newfragment.MainTab;

/** Helpers shared by the couple and wedding management job tests. */
abstract class CoupleBase extends JobTest {

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Page 1 of the user's couples of type (0 not ordered, 1 ordered) on the stub. */
	static JSONArray couples(String userid, int type) throws Exception {
		return api("op=GetBridal&userid=" + userid + "&type=" + type + "&page=1").getJSONArray("result");
	}

	static List<String> ids(JSONArray rows, String key) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			ids.add(rows.getJSONObject(i).getString(key));
		}
		return ids;
	}

	/** An op of the stub with userid, bridalid and content, as the editors send it. */
	static JSONObject send(String op, String userid, String bridalid, String content) throws Exception {
		return api("op=" + op + "&userid=" + userid + "&bridalid=" + bridalid + "&content=" + enc(content));
	}

	/** Adds a supplier to the user's book through InsertTeamResource and gives its id. */
	static String supplier(String userid, String linkman, String phone, String jobtypeid) throws Exception {
		assertEquals(0, api("op=InsertTeamResource&userid=" + userid + "&linkman=" + enc(linkman) + "&phone=" + phone
				+ "&jobtypeid=" + jobtypeid).getInt("status"));
		JSONArray groups = api("op=GetTeamResource&userid=" + userid + "&jobtypeid=" + jobtypeid + "&page=1")
				.getJSONArray("result");
		return groups.getJSONObject(0).getJSONArray("teamresourcelist").getJSONObject(0).getString("teamresourceid");
	}

	/** The list of MainTab's home tab: SubFragment1 (type 0) or SubFragment2 (type 1), once it is filled. */
	static ListView homeList(MainTab tab, int type) throws Exception {
		Fragment newer = tab.getSupportFragmentManager().findFragmentByTag(FragmentNewer.class.getName());
		Class<?> sub = type == 0 ? SubFragment1.class : SubFragment2.class;
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (Fragment f : newer.getChildFragmentManager().getFragments()) {
				if (sub.isInstance(f) && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.listview_date);
				}
			}
			return list[0] != null && list[0].getAdapter() != null;
		});
		return list[0];
	}

	/** Taps the first couple of a home list and opens the detail it starts, once loaded. */
	static ActivityController<NewersDetailsActivity> detail(MainTab tab, int type) throws Exception {
		homeList(tab, type).performItemClick(null, 0, 0);
		ActivityController<NewersDetailsActivity> c = Robolectric.buildActivity(NewersDetailsActivity.class,
				nextStarted(tab)).setup();
		waitFor(() -> ((TextView) c.get().findViewById(R.id.name_groom)).length() > 0);
		return c;
	}

	/** Reaches WeddingMandActivity from MainTab: the first ordered couple, its detail, then 筹备婚礼. */
	static ActivityController<WeddingMandActivity> manage(MainTab tab) throws Exception {
		NewersDetailsActivity d = detail(tab, 1).get();
		d.findViewById(R.id.btn_accept).performClick();
		Intent next = nextStarted(d);
		assertEquals(WeddingMandActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(WeddingMandActivity.class, next).setup();
	}

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Runs the main looper for a while, for the delayed tasks (pull to refresh) and layout. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/** Drags the list's pull-to-refresh by dy pixels (negative: pull up) and lets its delayed refresh run. */
	static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 700 + dy / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 700 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700 + dy, 0));
		settle();
	}

	static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
