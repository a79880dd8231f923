/*
 * Drives the register, login, forgotten-password and change-password screens under Robolectric by
 * typing into fields and clicking views. It then checks what the user would see (toasts, the next
 * screen started) and what the stub server now holds, read back through its Login status, where 0
 * means accepted and 1 refused. Every test works on its own phone number, so accounts one test
 * leaves on the stub don't affect another. Toasts that follow a server reply are awaited with
 * toasted after ShadowToast.reset(), while checks the screen makes on its own are read at once
 * with shownNow.
 */
package com.alvatix.wedding.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.wedding.ForgetCodeActivity;
import com.alvatix.wedding.LoginActivity;
import com.alvatix.wedding.R;
import com.alvatix.wedding.RegisterActivity;
import com.alvatix.wedding.SplashActivity;
import com.alvatix.wedding.UserProtocalActivity;
import com.alvatix.wedding.newfragment.MainTab;
import com.alvatix.wedding.personal.ModifyCodeActivity;
import com.alvatix.wedding.personal.PersonalFragment;

/** Jobs 2-5 (register, log in, forgotten password, change password) and the rules they rest on. */
public class AccountJobsTest extends AccountBase {

	@Test
	public void register() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.regiter_submit).performClick();
		RegisterActivity reg = follow(login, RegisterActivity.class);
		type(reg, R.id.edt_phone, "13810000001");
		TextView send = (TextView) reg.findViewById(R.id.send_code);
		send.performClick();
		// The first click starts the countdown. Once the label ends in 秒, a second click must be
		// refused with a toast, and after 61 simulated seconds the label is back to its idle text,
		// so the countdown lasts no longer than that.
		waitFor(() -> send.getText().toString().endsWith("秒"));
		send.performClick();
		assertEquals("验证码已发送，请稍等。", shownNow());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", send.getText().toString());

		reg.findViewById(R.id.regx).performClick();
		UserProtocalActivity protocol = follow(reg, UserProtocalActivity.class);
		// The agreement link opens a WebView on UserProtocol at the same server URL the app calls;
		// html then fetches that page to check the stub serves it.
		String url = shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "?op=UserProtocol", url);
		assertTrue(html(url).contains("用户协议"));

		// chek ticks the agreement box, and sentCode reads the code the screen got from the stub,
		// so the typed code matches it.
		reg.findViewById(R.id.chek).performClick();
		type(reg, R.id.edt_oldpass, sentCode(reg));
		type(reg, R.id.edt_newpass, "abc123");
		type(reg, R.id.edt_passtwo, "abc123");
		// Reset right before submit, so toasted can only match a toast raised by this submit.
		ShadowToast.reset();
		reg.findViewById(R.id.register_submit).performClick();
		toasted("注册成功");
		follow(reg, LoginActivity.class);
		// After success the screen starts LoginActivity, and the stub accepts the new account with
		// status 0.
		assertEquals(0, login("13810000001", "abc123"));
	}

	@Test
	public void logIn() throws Exception {
		registered("13810000002", "pass02");
		String userid = api("op=Login&Phone=13810000002&Pass=pass02").getJSONObject("result").getString("userid");
		// The account gets the signature hello on the stub before logging in, so the test can see
		// login copy it into the preferences.
		api("op=UpdateContent&userid=" + userid + "&content=hello");
		// Going through SplashActivity checks that a start with no one logged in leads to
		// LoginActivity.
		LoginActivity login = follow(launch(SplashActivity.class), LoginActivity.class);
		login.findViewById(R.id.login_submit).performClick();
		// An empty form is refused on the spot, with a toast and no request.
		assertEquals("请填写完整的信息！", shownNow());

		type(login, R.id.edt_usename, "13810000002");
		type(login, R.id.edt_pass, "pass02");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(MainTab.class.getName(), nextStarted(login).getComponent().getClassName());
		// MainTab is started first; the test waits for the content pref before reading the others.
		// userlogo is -1 for an account with no avatar, and isfirst no is the value that leads the
		// start to MainTab.
		waitFor(() -> "hello".equals(pref("content")));
		assertEquals(userid, pref("userid"));
		assertEquals("13810000002", pref("phone"));
		assertEquals("-1", pref("userlogo"));
		assertEquals("no", pref("isfirst"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPassword() throws Exception {
		registered("13810000003", "old003");
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.forget_submit).performClick();
		ForgetCodeActivity forget = follow(login, ForgetCodeActivity.class);
		type(forget, R.id.edt_usename, "13810000003");
		TextView send = (TextView) forget.findViewById(R.id.send_code);
		send.performClick();
		waitFor(() -> send.getText().toString().endsWith("秒"));
		type(forget, R.id.edt_yanzhenma, sentCode(forget));
		type(forget, R.id.edt_pass, "new003");
		type(forget, R.id.edt_passtwo, "new003");
		ShadowToast.reset();
		forget.findViewById(R.id.confirm).performClick();
		toasted("修改成功");
		follow(forget, LoginActivity.class);
		assertEquals(0, login("13810000003", "new003"));
		// The old password must now be refused with status 1, so the reset replaced it rather than
		// adding one.
		assertEquals(1, login("13810000003", "old003"));
	}

	@Test
	public void changePassword() throws Exception {
		loggedIn("13810000004");
		ModifyCodeActivity modify = modifyFromProfile();
		// loggedIn leaves the account with password 123456, which is why that is typed as the old
		// one.
		type(modify, R.id.edt_oldpass, "123456");
		type(modify, R.id.edt_newpass, "654321");
		type(modify, R.id.edt_newpassagin, "654321");
		ShadowToast.reset();
		modify.findViewById(R.id.btn_confim).performClick();
		toasted("修改成功");
		// On success the screen finishes itself, and the stub accepts the new password.
		assertTrue(modify.isFinishing());
		assertEquals(0, login("13810000004", "654321"));
	}

	@Test
	public void wrongCodeRefused() throws Exception {
		// Number 05 is registered so the forgotten-password half has an existing account; the
		// register half uses the unused number 06.
		registered("13810000005", "pass05");
		RegisterActivity reg = launch(RegisterActivity.class);
		type(reg, R.id.edt_phone, "13810000006");
		reg.findViewById(R.id.send_code).performClick();
		// Waiting for the stored code is enough here, since wrong() only needs the real code to
		// build one that differs.
		waitFor(() -> sentCode(reg) != null);
		type(reg, R.id.edt_oldpass, wrong(sentCode(reg)));
		type(reg, R.id.edt_newpass, "pass06");
		type(reg, R.id.edt_passtwo, "pass06");
		// chek is ticked so that the agreement rule is not what refuses this submit.
		reg.findViewById(R.id.chek).performClick();
		ShadowToast.reset();
		reg.findViewById(R.id.register_submit).performClick();
		toasted("验证码错误");
		assertNull(shadowOf(reg).getNextStartedActivity());
		// No screen was started and the stub still refuses 06, so nothing was registered.
		assertEquals(1, login("13810000006", "pass06"));

		ForgetCodeActivity forget = launch(ForgetCodeActivity.class);
		type(forget, R.id.edt_usename, "13810000005");
		forget.findViewById(R.id.send_code).performClick();
		waitFor(() -> sentCode(forget) != null);
		type(forget, R.id.edt_yanzhenma, wrong(sentCode(forget)));
		type(forget, R.id.edt_pass, "new005");
		type(forget, R.id.edt_passtwo, "new005");
		ShadowToast.reset();
		forget.findViewById(R.id.confirm).performClick();
		toasted("验证码错误");
		assertNull(shadowOf(forget).getNextStartedActivity());
		// The old password still works, so the refused reset changed nothing.
		assertEquals(0, login("13810000005", "pass05"));
	}

	@Test
	public void wrongPasswordRefused() throws Exception {
		loggedIn("13810000007");
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.edt_usename, "13810000007");
		type(login, R.id.edt_pass, "654321");
		ShadowToast.reset();
		login.findViewById(R.id.login_submit).performClick();
		toasted("手机号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// A wrong password keeps LoginActivity open and starts nothing.
		assertFalse(login.isFinishing());

		// The change-password screen refuses a wrong old password and stays open, and 123456 still
		// logs in afterwards.
		ModifyCodeActivity modify = modifyFromProfile();
		type(modify, R.id.edt_oldpass, "000000");
		type(modify, R.id.edt_newpass, "777777");
		type(modify, R.id.edt_newpassagin, "777777");
		ShadowToast.reset();
		modify.findViewById(R.id.btn_confim).performClick();
		toasted("原密码错误");
		assertFalse(modify.isFinishing());
		assertEquals(0, login("13810000007", "123456"));
	}

	@Test
	public void phoneAlreadyRegisteredRefused() throws Exception {
		registered("13810000008", "pass08");
		RegisterActivity reg = launch(RegisterActivity.class);
		type(reg, R.id.edt_phone, "13810000008");
		reg.findViewById(R.id.send_code).performClick();
		waitFor(() -> sentCode(reg) != null);
		type(reg, R.id.edt_oldpass, sentCode(reg));
		type(reg, R.id.edt_newpass, "other8");
		type(reg, R.id.edt_passtwo, "other8");
		reg.findViewById(R.id.chek).performClick();
		ShadowToast.reset();
		reg.findViewById(R.id.register_submit).performClick();
		toasted("该手机号已注册");
		assertNull(shadowOf(reg).getNextStartedActivity());
		// The first password still works and the second is refused, so the repeat registration
		// left the account as it was.
		assertEquals(0, login("13810000008", "pass08"));
		assertEquals(1, login("13810000008", "other8"));
	}

	@Test
	public void registerChecks() throws Exception {
		// Each click meets the next rule in a fixed order: a phone before sending a code, then all
		// fields filled, then the agreement box, then a length of at least 6, then two equal
		// passwords. For example, with 12345 typed twice and the box ticked, the length rule
		// answers before the match rule.
		RegisterActivity reg = launch(RegisterActivity.class);
		reg.findViewById(R.id.send_code).performClick();
		assertEquals("请输入手机号", shownNow());
		reg.findViewById(R.id.register_submit).performClick();
		assertEquals("请将信息填写完整", shownNow());
		type(reg, R.id.edt_phone, "13810000009");
		type(reg, R.id.edt_oldpass, "123456");
		type(reg, R.id.edt_newpass, "12345");
		type(reg, R.id.edt_passtwo, "12345");
		reg.findViewById(R.id.register_submit).performClick();
		assertEquals("请同意用户协议", shownNow());
		reg.findViewById(R.id.chek).performClick();
		reg.findViewById(R.id.register_submit).performClick();
		assertEquals("密码不能小于6位数", shownNow());
		type(reg, R.id.edt_newpass, "123456");
		type(reg, R.id.edt_passtwo, "1234567");
		reg.findViewById(R.id.register_submit).performClick();
		assertEquals("两次密码输入不一致", shownNow());
		type(reg, R.id.edt_passtwo, "123456");
		// chek toggles, so this second click unticks the box and the otherwise valid form is
		// refused again for the agreement; no screen is started.
		reg.findViewById(R.id.chek).performClick();
		reg.findViewById(R.id.register_submit).performClick();
		assertEquals("请同意用户协议", shownNow());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void passwordsTravelInTheBody() throws Exception {
		// Each form goes to sentInBody's refusing server, so none of these accounts come to exist
		// and one phone can be reused. The key differs by request (Pass for Login, pass for
		// register and reset, newpass for the change), and the check is case sensitive.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.edt_usename, "13600006001");
		type(login, R.id.edt_pass, "secret1");
		sentInBody("Pass=secret1", () -> login.findViewById(R.id.login_submit).performClick());

		RegisterActivity reg = launch(RegisterActivity.class);
		type(reg, R.id.edt_phone, "13600006001");
		// A code is typed without fetching one, since only where the password travels is checked
		// here.
		type(reg, R.id.edt_oldpass, "123456");
		type(reg, R.id.edt_newpass, "secret2");
		type(reg, R.id.edt_passtwo, "secret2");
		reg.findViewById(R.id.chek).performClick();
		sentInBody("pass=secret2", () -> reg.findViewById(R.id.register_submit).performClick());

		ForgetCodeActivity forget = launch(ForgetCodeActivity.class);
		type(forget, R.id.edt_usename, "13600006001");
		type(forget, R.id.edt_yanzhenma, "123456");
		type(forget, R.id.edt_pass, "secret3");
		type(forget, R.id.edt_passtwo, "secret3");
		sentInBody("pass=secret3", () -> forget.findViewById(R.id.confirm).performClick());

		// The change needs a logged-in account on the real stub, so loggedIn and the screen set-up
		// run before sentInBody swaps the URL.
		loggedIn("13600006002");
		ModifyCodeActivity modify = modifyFromProfile();
		type(modify, R.id.edt_oldpass, "123456");
		type(modify, R.id.edt_newpass, "secret4");
		type(modify, R.id.edt_newpassagin, "secret4");
		sentInBody("newpass=secret4", () -> modify.findViewById(R.id.btn_confim).performClick());
	}

	/** Opens ModifyCodeActivity from the profile tab of MainTab. */
	private static ModifyCodeActivity modifyFromProfile() throws Exception {
		MainTab tab = launch(MainTab.class);
		// layout_4 is the profile tab. Idling the main looper commits the fragment transaction,
		// after which PersonalFragment is found under its class name as tag.
		tab.findViewById(R.id.layout_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PersonalFragment me = (PersonalFragment) tab.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName());
		me.getView().findViewById(R.id.editpass).performClick();
		return follow(tab, ModifyCodeActivity.class);
	}

	private static String wrong(String code) {
		// Gives a code that always differs from code: 000000 gives 111111, and anything else gives
		// 000000.
		return code.equals("000000") ? "111111" : "000000";
	}
}
