package com.alvatix.wedding.suppliers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.wedding.JobTest;
import com.alvatix.wedding.R;
import com.alvatix.wedding.newfragment.FragmentRecources;
import com.alvatix.wedding.newfragment.MainTab;

/** Helpers shared by the supplier job tests. */
abstract class SupplierBase extends JobTest {

	/** Adds a supplier on the stub for userid, with service rows content (JSON, or ""); gives its id. */
	static String supplier(String userid, String jobtypeid, String linkman, String phone, String remark, String content)
			throws Exception {
		JSONObject r = api("op=InsertTeamResource&userid=" + userid + "&jobtypeid=" + jobtypeid + "&linkman="
				+ URLEncoder.encode(linkman, "UTF-8") + "&phone=" + phone + "&remark=" + URLEncoder.encode(remark, "UTF-8")
				+ "&content=" + URLEncoder.encode(content, "UTF-8"));
		assertEquals(0, r.getInt("status"));
		String id = null;
		for (JSONObject row : listed(userid, jobtypeid)) {
			id = row.getString("linkman").equals(linkman) ? row.getString("teamresourceid") : id;
		}
		return id;
	}

	static String supplier(String userid, String jobtypeid, String linkman, String phone) throws Exception {
		return supplier(userid, jobtypeid, linkman, phone, "", "");
	}

	/** The stub's rows of page 1 for jobtypeid, flattened. */
	static List<JSONObject> listed(String userid, String jobtypeid) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray groups = api("op=GetTeamResource&userid=" + userid + "&jobtypeid=" + jobtypeid + "&page=1").getJSONArray("result");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray list = groups.getJSONObject(i).getJSONArray("teamresourcelist");
			for (int j = 0; j < list.length(); j++) {
				rows.add(list.getJSONObject(j));
			}
		}
		return rows;
	}

	static JSONObject detail(String userid, String id) throws Exception {
		return api("op=GetTeamResourceDetail&userid=" + userid + "&teamresourceid=" + id).getJSONObject("result");
	}

	/** "service price" of each service row of a detail, joined by "|". */
	static String services(JSONObject detail) throws Exception {
		StringBuilder b = new StringBuilder();
		JSONArray list = detail.getJSONArray("servicelist");
		for (int i = 0; i < list.length(); i++) {
			b.append(list.getJSONObject(i).getString("service")).append(' ').append(list.getJSONObject(i).getString("price")).append('|');
		}
		return b.toString();
	}

	/** Opens the resources tab of MainTab and shows the tab of jobtypeid. */
	static FragmentRecources resources(MainTab tab, int jobtypeid) {
		tab.findViewById(R.id.layout_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentRecources res = (FragmentRecources) tab.getSupportFragmentManager().findFragmentByTag(FragmentRecources.class.getName());
		View tabs = res.getView().findViewById(R.id.tabs);
		((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(jobtypeid - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return res;
	}

	/** The list of the resources tab's sub-fragment of type. */
	static ListView list(FragmentRecources res, Class<? extends Fragment> type) {
		for (Fragment f : res.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.listview_date);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The rows of a list as its adapter draws them: texts of each row, rows ended by "|". */
	static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			b.append(texts(row(lv, i)).trim().replace('\n', ' ')).append('|');
		}
		return b.toString();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Pulls the list in a PullToRefreshView by dy pixels (down > 0; up < 0, from its end) and lets its one-second delay pass. */
	static void pull(PullToRefreshView v, int dy) {
		ListView list = (ListView) v.findViewById(R.id.listview_date);
		if (dy < 0) {
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		long t = SystemClock.uptimeMillis();
		int y = list.getTop() + 20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** The content of the popup window shown last. */
	static View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Whether the dialog shown last (a screen's progress dialog while it loads) is closed. */
	static boolean settled() {
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
	}

	/** Clicks the view with id in the dialog shown last. */
	static void inDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}
}
