package com.alvatix.wedding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.stub.StubServer;

/** Base of the job tests: the app under Robolectric against the stub server, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	protected static final StubServer server = startServer();

	private static StubServer startServer() {
		try {
			StubServer s = new StubServer(0);
			System.setProperty("wedding.url", s.url());
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until done() holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the next toast and gives its text. */
	protected static String toast() throws Exception {
		ShadowToast.reset();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits until activity starts another one, and gives its intent. */
	protected static Intent nextStarted(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The app's address on a free port of 127.0.0.1 where nothing listens, so that its requests fail. */
	protected static String unreachable() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/api/interface.aspx";
		}
	}

	/** Calls an op of the stub server over HTTP and gives its reply. */
	protected static JSONObject api(String query) throws Exception {
		try (InputStream in = new URL(server.url() + "?" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a user on the stub and stores the login as LoginActivity does; gives the userid. */
	protected static String loggedIn(String phone) throws Exception {
		String code = api("op=SendCheckPass&phone=" + phone).getJSONObject("result").getString("verifycode");
		api("op=Reg&phone=" + phone + "&checkcode=" + code + "&pass=123456");
		String userid = api("op=Login&Phone=" + phone + "&Pass=123456").getJSONObject("result").getString("userid");
		MySharedPreference.save("userid", userid, RuntimeEnvironment.getApplication());
		MySharedPreference.save("isfirst", "no", RuntimeEnvironment.getApplication());
		return userid;
	}

	/** The texts of the shown TextViews under view, one a line. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
