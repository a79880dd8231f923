package com.alvatix.wedding;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.alvatix.projectname.utils.MySharedPreference;

/**
 * The app's start (README): launches SplashActivity under Robolectric against the stub server and prints the
 * screen it reaches. -Disfirst=no starts as a user who has logged in before
 * (registered on the stub as 13800138000, password 123456).
 */
public class AppStart extends JobTest {

	@Test
	public void start() throws Exception {
		String isfirst = System.getProperty("isfirst", "yes");
		if ("no".equals(isfirst)) {
			loggedIn("13800138000");
		}
		System.out.println(reach(isfirst));
	}

	/** Starts the app with the stored flag isfirst and gives the activity reached and its texts. */
	static String reach(String isfirst) throws Exception {
		MySharedPreference.save("isfirst", isfirst, RuntimeEnvironment.getApplication());
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("== " + splash.getClass().getName() + "\n" + texts(splash.getWindow().getDecorView()));
		Intent next = nextStarted(splash);
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		Thread.sleep(500); // lets the screen's first replies come back
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return "== " + screen.getClass().getName() + "\n" + texts(screen.getWindow().getDecorView());
	}
}
