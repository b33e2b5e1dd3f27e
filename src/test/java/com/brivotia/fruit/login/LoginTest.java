/*
 * Robolectric tests of login, registration and password reset, reached from MainActivity's
 * personal tab while logged out and run against the server from AppTestSupport.server(). Each test
 * uses a new phone number. register() creates an account directly by posting getcode and reg with
 * the SMS code the server last recorded, so a flow can start from an existing account. The helpers
 * type, click and text act on views by id. Checks made without a request are read from the latest
 * toast at once, while server answers are polled with waitForToast or waitUntil.
 */
package com.brivotia.fruit.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivotia.fruit.AppTestSupport;
import com.brivotia.fruit.MainActivity;
import com.brivotia.fruit.R;
import com.brivotia.fruit.function.login.FindPwdActivity;
import com.brivotia.fruit.function.login.LoginActivity;
import com.brivotia.fruit.function.personal.PersonalActivity;
import com.brivotia.fruit.function.personal.PersonalMoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and a new password, from the personal tab while logged out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private MainActivity main;
	private String phone;

	@Before
	public void start() {
		AppTestSupport.server();
		// A fresh number per test keeps registrations from clashing on the server.
		phone = AppTestSupport.newPhone();
		// Created, started and resumed; its views are used to open LoginActivity and to read MARK.
		main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
	}

	@Test
	public void logInFromThePersonalTabGoesBackToHome() throws Exception {
		register(phone, "secret1");
		main.findViewById(R.id.sorts).performClick();
		// Tab 1 sets MARK to 1, so a later 0 shows that the login moved the main screen home.
		assertEquals(1, main.MARK);
		LoginActivity login = openLogin();
		type(login, R.id.login_et_account, phone);
		type(login, R.id.login_et_password, "wrong-1");
		click(login, R.id.login_btn_ok);
		// The wrong password comes back from the server as a toast, and the screen stays open.
		waitForToast("密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.login_et_password, "secret1");
		click(login, R.id.login_btn_ok);
		AppTestSupport.waitUntil("login", login::isFinishing);
		SharedPreferences prefs = login.getSharedPreferences("userinfo", 0);
		assertTrue(prefs.getBoolean("login_state", false));
		// The stored userid must equal the one the server returns for the same phone and password.
		assertEquals(AppTestSupport.post("start/login", "phone", phone, "pwd", "secret1")
				.getJSONObject("data").getString("userid"), prefs.getString("userid", ""));
		// no type given: type 1, the main screen switches to home
		assertEquals(0, main.MARK);
		// now the personal tab opens the personal center
		main.findViewById(R.id.share).performClick();
		assertEquals(PersonalActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// and the account is remembered for the next login
		assertEquals(phone, text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.login_et_account));
	}

	@Test
	public void registerWithTheSmsCode() {
		LoginActivity login = openLogin();
		// Clicking my_login shows the register panel and retitles the screen.
		click(login, R.id.my_login);
		assertEquals(View.VISIBLE, login.findViewById(R.id.register_layout).getVisibility());
		assertEquals("注册", text(login, R.id.tvTitle));
		type(login, R.id.et_username, phone);
		// btn_code2 asks for an SMS code; on success the countdown timer becomes visible.
		click(login, R.id.btn_code2);
		waitForToast("发送成功，请查收短信。");
		assertEquals(View.VISIBLE, login.findViewById(R.id.tv_timer).getVisibility());
		// lastSmsCode gives the code the server sent to this phone.
		type(login, R.id.et_sms, AppTestSupport.server().lastSmsCode(phone));
		type(login, R.id.et_password, "secret1");
		type(login, R.id.et_password2, "secret1");
		click(login, R.id.zhuce);
		AppTestSupport.waitUntil("registration", login::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(login.getSharedPreferences("userinfo", 0).getBoolean("login_state", false));
		// A finished registration logs the user in and goes on to PersonalActivity.
		assertEquals(PersonalActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void setANewPasswordThenLogIn() throws Exception {
		register(phone, "secret1");
		LoginActivity login = openLogin();
		click(login, R.id.login_tv_forget_pwd);
		Intent next = shadowOf(login).getNextStartedActivity();
		// The reset screen is built from the intent that login started.
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();
		assertEquals("修改密码", text(find, R.id.tvTitle));
		type(find, R.id.et_username, phone);
		click(find, R.id.btn_code2);
		waitForToast("发送成功，请查收短信。");
		type(find, R.id.et_sms, AppTestSupport.server().lastSmsCode(phone));
		type(find, R.id.et_password, "newpass");
		type(find, R.id.et_password2, "newpass");
		click(find, R.id.btn_login);
		AppTestSupport.waitUntil("new password", find::isFinishing);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

		// The first login screen is still open and is reused after the reset screen finishes.
		type(login, R.id.login_et_account, phone);
		type(login, R.id.login_et_password, "newpass");
		click(login, R.id.login_btn_ok);
		AppTestSupport.waitUntil("login with the new password", login::isFinishing);
	}

	@Test
	public void theCallersFlowGoesOn() throws Exception {
		register(phone, "secret1");
		// a screen that asked for the login (source=request) gets LoginActivity.RESULT_OK back
		LoginActivity login = logIn(new Intent().putExtra("source", "request"));
		// The caller gets RESULT_OK as the result code.
		assertEquals(LoginActivity.RESULT_OK, shadowOf(login).getResultCode());
		// type 2 goes on to the wallet
		login = logIn(new Intent().putExtra("type", 2));
		assertEquals(PersonalMoneyActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyOrMalformedFieldsAreChecked() throws Exception {
		LoginActivity login = openLogin();
		// A single space counts as an empty account; the password is checked only after the
		// account passes.
		type(login, R.id.login_et_account, " ");
		click(login, R.id.login_btn_ok);
		assertEquals("用户名不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_et_account, phone);
		click(login, R.id.login_btn_ok);
		assertEquals("密码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_et_password, "x");
		// The clear buttons empty both fields.
		click(login, R.id.ib_clearname);
		click(login, R.id.ib_clearpswd);
		assertEquals("", text(login, R.id.login_et_account) + text(login, R.id.login_et_password));

		click(login, R.id.my_login);
		// This number is rejected before any code is sent, and register rejects it too, with its
		// own message.
		type(login, R.id.et_username, "23800000000");
		click(login, R.id.btn_code2);
		assertEquals("您输入的电话号码有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		click(login, R.id.zhuce);
		assertEquals("电话号码有误！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, phone);
		// Five characters fail; the password must be at least six.
		type(login, R.id.et_password, "12345");
		click(login, R.id.zhuce);
		assertEquals("密码必须为6位以上!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "123456");
		type(login, R.id.et_password2, "123457");
		click(login, R.id.zhuce);
		assertEquals("两次输入密码不匹配，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password2, "123456");
		// Three digits fail the format check; six digits pass it, and then the missing code
		// request is reported.
		type(login, R.id.et_sms, "123");
		click(login, R.id.zhuce);
		assertEquals("短信验证码格式不对！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_sms, "123456");
		click(login, R.id.zhuce);
		// Waited for rather than read at once, unlike the checks above.
		waitForToast("请先获取验证码");
		// back leaves the register panel for the login panel, then the screen
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
		assertEquals("登录", text(login, R.id.tvTitle));
		assertFalse(login.isFinishing());

		// a new password for a phone that never registered: the server's message
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		type(find, R.id.et_username, phone);
		click(find, R.id.btn_code2);
		// A reset for an unregistered phone shows the server's failure text after "发送失败:".
		waitForToast("发送失败:该手机号未注册");
	}

	/** The personal tab while logged out opens LoginActivity, as MainActivity.toPersonCenter does. */
	private LoginActivity openLogin() {
		main.findViewById(R.id.share).performClick();
		// The start is for a result, as the main screen expects a return.
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	private LoginActivity logIn(Intent intent) {
		// The intent's extras ("source", "type") decide where a finished login goes.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.login_et_account, phone);
		type(login, R.id.login_et_password, "secret1");
		click(login, R.id.login_btn_ok);
		AppTestSupport.waitUntil("login", login::isFinishing);
		return login;
	}

	private static void register(String phone, String password) throws Exception {
		// Posts straight to the server without any screen. Type 1 asks for a code, and the code is
		// then read back for reg.
		AppTestSupport.post("start/getcode", "phone", phone, "type", "1");
		AppTestSupport.post("start/reg", "phone", phone, "pwd", password, "code",
				AppTestSupport.server().lastSmsCode(phone));
	}

	private static void waitForToast(String text) {
		// Polls until the latest toast has exactly this text.
		AppTestSupport.waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * performClick runs the view's click listener at once on the calling thread.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
