/*
 * Drives MainTab's profile tab and tab bar under Robolectric as a logged-in user, whose password
 * loggedIn leaves at 123456. Each test clicks real views and feeds back results for the activities
 * the app starts for a result. It then checks toasts, preferences, popups and what the stub server
 * returns for that user. profile and shown idle the main looper first, so fragment changes are
 * committed before they are looked up. In the avatar test, MediaScanner and shot play the parts of
 * the media provider and the camera.
 */
package com.alvatix.wedding.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.wedding.LoginActivity;
import com.alvatix.wedding.R;
import com.alvatix.wedding.SplashActivity;
import com.alvatix.wedding.newfragment.FragmentNewer;
import com.alvatix.wedding.newfragment.FragmentPlan;
import com.alvatix.wedding.newfragment.FragmentRecources;
import com.alvatix.wedding.newfragment.MainTab;
import com.alvatix.wedding.personal.AboutWeddingActivity;
import com.alvatix.wedding.personal.PersonalFragment;

/** Jobs 6 (the profile tab: signature, avatar, about, check update, log out) and 7 (MainTab's tabs and BACK). */
public class ProfileJobsTest extends AccountBase {

	@Test
	public void signature() throws Exception {
		String userid = loggedIn("13820000001");
		View me = profile(launch(MainTab.class)).getView();
		EditText record = (EditText) me.findViewById(R.id.record);
		record.setText("每一场婚礼都用心");
		// tv_num shows how many characters are still allowed out of 300: this 8-character text
		// leaves 300 - 8 = 292.
		assertEquals("292", ((TextView) me.findViewById(R.id.tv_num)).getText().toString());
		View save = me.findViewById(R.id.tv_save);
		// Save is visible while the text is unsaved and turns INVISIBLE once the stub confirms.
		// The signature then comes back in the Login reply's content, and the userid pref is
		// unchanged.
		assertEquals(View.VISIBLE, save.getVisibility());
		ShadowToast.reset();
		save.performClick();
		toasted("修改成功");
		assertEquals(View.INVISIBLE, save.getVisibility());
		assertEquals("每一场婚礼都用心", api("op=Login&Phone=13820000001&Pass=123456").getJSONObject("result").getString("content"));
		assertEquals(userid, pref("userid"));
	}

	@Test
	public void signatureStopsAt300() throws Exception {
		loggedIn("13820000002");
		View me = profile(launch(MainTab.class)).getView();
		EditText record = (EditText) me.findViewById(R.id.record);
		// Fills the box to exactly 300 characters, which leaves 0.
		record.setText(new String(new char[300]).replace('\0', '字'));
		assertEquals("0", ((TextView) me.findViewById(R.id.tv_num)).getText().toString());
		record.setSelection(300);
		// One more character is committed at the end through the input connection, as a keyboard
		// would. The screen toasts at once, and the text stays at 300 characters without it.
		record.onCreateInputConnection(new EditorInfo()).commitText("多", 1);
		assertEquals("你输入的字数已经超过了限制！", shownNow());
		assertEquals(300, record.getText().length());
		assertFalse(record.getText().toString().contains("多"));
		assertEquals("0", ((TextView) me.findViewById(R.id.tv_num)).getText().toString());
	}

	@Test
	public void avatar() throws Exception {
		loggedIn("13820000003");
		// MediaScanner is registered under MediaStore.AUTHORITY before the camera intent is built,
		// since that intent asks the media provider about its output file.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainTab tab = launch(MainTab.class);
		PersonalFragment me = profile(tab);
		ImageView head = (ImageView) me.getView().findViewById(R.id.editmyhead);
		// No avatar yet, so the head image has no drawable.
		assertNull(head.getDrawable());

		head.performClick();
		// The dialog's neutral button picks from the gallery: a GET_CONTENT request whose chosen
		// URI is then handed to the crop action.
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_neutral).performClick();
		IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		IntentForResult crop = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(chosen, crop.intent.getData());
		// Cancelling the crop ends this path with no upload and no toast expected.
		shadowOf(tab).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		head.performClick();
		// The ok button asks the camera to write to the file named in EXTRA_OUTPUT. The test
		// writes that photo itself before returning RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_ok).performClick();
		IntentForResult camera = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		shot(photo);
		shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		// The crop's result carries a 200x200 blue bitmap in the data extra, while the file holds
		// a 400x300 red JPEG, so the two can be told apart.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		ShadowToast.reset();
		shadowOf(tab).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toasted("上传成功");

		// The uploaded logo URL is kept in the userlogo pref and in the stub's Login reply. The
		// bytes it serves equal the camera file, not the cropped bitmap.
		String logo = pref("userlogo");
		assertEquals(logo, api("op=Login&Phone=13820000003&Pass=123456").getJSONObject("result").getString("logo"));
		try (InputStream in = new URL(logo).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}
		// The image reaches the head view only after the upload, so it is awaited.
		waitFor(() -> head.getDrawable() != null);
	}

	@Test
	public void about() throws Exception {
		loggedIn("13820000004");
		MainTab tab = launch(MainTab.class);
		profile(tab).getView().findViewById(R.id.aboutus).performClick();
		AboutWeddingActivity about = follow(tab, AboutWeddingActivity.class);
		// About opens a WebView on AppInfo at the same server URL the app calls.
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "?op=AppInfo", url);
		assertTrue(html(url).contains("关于"));
	}

	@Test
	public void checkUpdate() throws Exception {
		loggedIn("13820000005");
		profile(launch(MainTab.class)).getView().findViewById(R.id.checkupdate).performClick();
		// The update check answers in a popup window, and its update button closes it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(texts(popup.getContentView()).contains("已是最新版本，不需要更新。"));
		popup.getContentView().findViewById(R.id.update).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void logOut() throws Exception {
		loggedIn("13820000006");
		MainTab tab = launch(MainTab.class);
		profile(tab).getView().findViewById(R.id.exit).performClick();
		Intent next = nextStarted(tab);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The flags must be exactly NEW_TASK and CLEAR_TASK. isfirst goes back to yes, so a new
		// start from SplashActivity leads to LoginActivity.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertEquals("yes", pref("isfirst"));
		follow(launch(SplashActivity.class), LoginActivity.class);
	}

	@Test
	public void mainTabSwitchesAndBackTwiceExits() throws Exception {
		loggedIn("13820000007");
		MainTab tab = launch(MainTab.class);
		// FragmentNewer is shown at start. Each of layout_1 to layout_4 shows its own fragment,
		// and only the clicked tab is selected.
		assertEquals(FragmentNewer.class, shown(tab).getClass());
		tab.findViewById(R.id.layout_2).performClick();
		assertEquals(FragmentPlan.class, shown(tab).getClass());
		tab.findViewById(R.id.layout_3).performClick();
		assertEquals(FragmentRecources.class, shown(tab).getClass());
		tab.findViewById(R.id.layout_4).performClick();
		assertEquals(PersonalFragment.class, shown(tab).getClass());
		assertTrue(tab.findViewById(R.id.layout_4).isSelected());
		assertFalse(tab.findViewById(R.id.layout_1).isSelected());
		tab.findViewById(R.id.layout_1).performClick();
		assertEquals(FragmentNewer.class, shown(tab).getClass());

		ShadowToast.reset();
		// The first BACK toasts and keeps the screen; a second BACK right after it finishes the
		// screen. Only ACTION_DOWN events are dispatched.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowToast.showedToast("再按一次退出"));
		assertFalse(tab.isFinishing());
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.isFinishing());
	}

	/** Opens the profile tab of MainTab. */
	private static PersonalFragment profile(MainTab tab) {
		tab.findViewById(R.id.layout_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonalFragment) tab.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName());
	}

	/** The one tab fragment of MainTab that is shown. */
	private static Fragment shown(MainTab tab) {
		// Idles first so pending tab transactions are committed. The assert in the loop fails if a
		// second visible fragment turns up, and the one after it fails if none is visible.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment visible = null;
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				assertEquals(null, visible);
				visible = f;
			}
		}
		assertNotNull(visible);
		return visible;
	}

	/** The media scanner that a camera intent asks for its file (Intent.maybeConvertFileToContentUri): keeps the file's URI. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The bundle maps EXTRA_STREAM to a file URI of the path in arg. The camera intent
			// thus keeps its file URI, and avatar() can read the path back with getPath().
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider be created; the remaining methods do nothing and
			// return null or 0.
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** What the camera writes: a photo at file. */
	private static void shot(File file) throws Exception {
		// A 400x300 red JPEG at quality 90 differs from the crop's bitmap, so the byte comparison
		// in avatar() shows which image was uploaded.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
