package com.alvatix.wedding.plans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.wedding.JobTest;
import com.alvatix.wedding.R;
import com.alvatix.wedding.newfragment.FragmentPlan;
import com.alvatix.wedding.newfragment.MainTab;

/** Helpers shared by the plan job tests. */
abstract class PlanBase extends JobTest {

	/** Inserts a plan of type on the stub with areas (each with photos), and two materials; gives its planid. */
	static String seed(String userid, int type, String name, int photos, String... areas) throws Exception {
		JSONArray arealist = new JSONArray();
		for (String area : areas.length == 0 ? new String[] { "迎宾区" } : areas) {
			JSONArray logos = new JSONArray();
			for (int i = 0; i < photos; i++) {
				logos.put(new JSONObject().put("logoid", "0").put("logo", server.keep(new byte[] { 1 }, ".jpg")).put("datastatus", "1"));
			}
			arealist.put(new JSONObject().put("areaid", "0").put("areaname", area).put("content", area + "布置").put("datastatus", "1")
					.put("logolist", logos));
		}
		JSONObject content = new JSONObject().put("plantype", "" + type).put("planname", name).put("motifstyle", "简约").put("arealist", arealist)
				.put("materiallist", new JSONArray().put(material("鲜花", "2", "300")).put(material("灯光", "4", "800")));
		assertEquals(0, api("op=InsertBridalPlan&userid=" + userid + "&content=" + URLEncoder.encode(content.toString(), "UTF-8")).getInt("status"));
		return plans(userid, type, 1).getJSONObject(0).getString("planid");
	}

	private static JSONObject material(String name, String number, String price) throws Exception {
		return new JSONObject().put("materialid", "0").put("materialname", name).put("number", number).put("totalprice", price).put("datastatus", "1");
	}

	/** One page of the stub's plan list. */
	static JSONArray plans(String userid, int type, int page) throws Exception {
		return api("op=GetBridalPlan&userid=" + userid + "&type=" + type + "&page=" + page).getJSONArray("result");
	}

	static JSONObject detail(String userid, String planid) throws Exception {
		return api("op=GetBridalPlanDetail&userid=" + userid + "&planid=" + planid).getJSONObject("result");
	}

	/** MainTab with its plan tab shown. */
	static MainTab planTab() throws Exception {
		MainTab main = launch(MainTab.class);
		main.findViewById(R.id.layout_2).performClick();
		idle();
		return main;
	}

	static FragmentPlan planFragment(FragmentActivity main) {
		return (FragmentPlan) main.getSupportFragmentManager().findFragmentByTag(FragmentPlan.class.getName());
	}

	/** Clicks the view of the plan tab with id. */
	static void click(FragmentActivity main, int id) {
		planFragment(main).getView().findViewById(id).performClick();
		idle();
	}

	/** Shows the plan tab's page by clicking its title in the tab strip. */
	static void page(FragmentActivity main, int page) {
		ViewGroup strip = (ViewGroup) planFragment(main).getView().findViewById(R.id.tabs);
		((ViewGroup) strip.getChildAt(0)).getChildAt(page).performClick();
		idle();
	}

	/** The list of the plan tab's sub-fragment of type. */
	static ListView tabList(FragmentActivity main, Class<? extends Fragment> type) {
		FragmentPlan plan = planFragment(main);
		for (Fragment f : plan.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.listview_simData);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Pulls the view down (or up), lets go, and waits out its one-second delay. */
	static void pull(PullToRefreshView view, boolean down) {
		int to = down ? 900 : -700;
		ListView list = (ListView) view.getChildAt(1);
		if (!down) {
			list.setSelection(list.getCount() - 1);
			idle();
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + to / 3, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Lets a moment pass on the main looper, as between two taps. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the main looper for about a second of real time, so that replies still on their way arrive. */
	static void settle() throws Exception {
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** Answers the gallery request the screen started, then its crop request, with a picture. */
	static void pickAndCrop(Activity screen) {
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 225, Bitmap.Config.ARGB_8888)));
	}

	/** Taps the add tile of the photo grid of row, picks a picture, and waits for it in the grid. */
	static void addPhoto(Activity screen, ListView areas, int row) throws Exception {
		GridView grid = (GridView) areas.getChildAt(row).findViewById(R.id.imageList);
		int count = grid.getAdapter().getCount();
		grid.performItemClick(grid, count - 1, 0);
		popup().findViewById(R.id.login_dialog_neutral).performClick();
		pickAndCrop(screen);
		waitFor(() -> ((GridView) areas.getChildAt(row).findViewById(R.id.imageList)).getAdapter().getCount() == count + 1);
	}
}
