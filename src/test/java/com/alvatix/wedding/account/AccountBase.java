package com.alvatix.wedding.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.JobTest;

/** Helpers shared by the account and profile job tests. */
abstract class AccountBase extends JobTest {

	/** Registers phone on the stub with pass, as RegisterActivity would. */
	static void registered(String phone, String pass) throws Exception {
		String code = api("op=SendCheckPass&phone=" + phone).getJSONObject("result").getString("verifycode");
		assertEquals(0, api("op=Reg&phone=" + phone + "&checkcode=" + code + "&pass=" + pass).getInt("status"));
	}

	/** The status of the stub's Login for phone and pass. */
	static int login(String phone, String pass) throws Exception {
		return api("op=Login&Phone=" + phone + "&Pass=" + pass).getInt("status");
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The SMS code that the stub sent to the screen (kept in its field verifycode). */
	static String sentCode(Activity screen) throws Exception {
		Field f = screen.getClass().getDeclaredField("verifycode");
		f.setAccessible(true);
		return (String) f.get(screen);
	}

	/** Waits until a toast with text has been shown since the last ShadowToast.reset(). */
	static void toasted(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The latest toast shown at once by the last click (checks made on the screen, no request). */
	static String shownNow() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the screen that activity started next, from its intent. */
	static <T extends Activity> T follow(Activity activity, Class<T> type) throws Exception {
		Intent next = nextStarted(activity);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	static String pref(String key) {
		return MySharedPreference.get(key, null, RuntimeEnvironment.getApplication());
	}

	/** The text of a page served at url. */
	static String html(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
