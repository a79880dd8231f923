package com.alvatix.wedding.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.JobTest;
import com.sun.net.httpserver.HttpServer;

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

	/** Runs click with the app pointed at a server on 127.0.0.1 that refuses every request, and checks that the
	 * request it sends carries pair in its body and not in its URL. */
	static void sentInBody(String pair, Runnable click) throws Exception {
		String[] sent = new String[2];
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			sent[0] = String.valueOf(ex.getRequestURI().getRawQuery());
			sent[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = "{\"status\":1,\"result\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		http.start();
		String url = AppConfig.URL;
		AppConfig.URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/interface.aspx";
		try {
			click.run();
			waitFor(() -> sent[1] != null);
		} finally {
			AppConfig.URL = url;
			http.stop(0);
		}
		assertFalse(sent[0], sent[0].contains(pair));
		assertTrue(sent[1], sent[1].contains(pair));
	}
}
