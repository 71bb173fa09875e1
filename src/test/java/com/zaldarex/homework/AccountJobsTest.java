/*
 * Robolectric tests of the account screens against StubServer: each drives real activities through
 * the base class helpers and checks toasts, started activities, ConfigStore values, AppCache and
 * the accounts the stub stores. Tests that ask for an SMS code go through tapCode, which records
 * the activity so stopCountdowns can end its countdown after the test. The fixed phone belongs to
 * an account the stub already has, id 2001 with password 123456, which most tests log in as or
 * change.
 */
package com.zaldarex.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.content.Intent;
import android.widget.TextView;

import com.zaldarex.homework.activity.BindMobile;
import com.zaldarex.homework.activity.CenterSetting;
import com.zaldarex.homework.activity.ForgetPwd;
import com.zaldarex.homework.activity.Login;
import com.zaldarex.homework.activity.MobileVerrification;
import com.zaldarex.homework.activity.ModifyPassword;
import com.zaldarex.homework.activity.Register;
import com.zaldarex.homework.activity.Splash;
import com.zaldarex.homework.net.Struct;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Account jobs: start with saved credentials, log in, register, recover and change the password, bind a phone. */
public class AccountJobsTest extends JobTestBase {
	private static final String PHONE = "13800000001";
	private static final String NEW_PHONE = "13700000002";
	/**
	 * Activities whose code countdown may be running; filled by tapCode and walked by
	 * stopCountdowns.
	 */
	private final List<Activity> counting = new ArrayList<>();

	/** Ends the 120 s countdowns: they hold AsyncTask's serial executor, which all tests share. */
	@After
	public void stopCountdowns() throws Exception {
		for (Activity activity : counting) {
			// Finds the CountdownTask by field type rather than name, so any activity that keeps
			// one is covered; a field still null means no code was asked for.
			for (Field field : activity.getClass().getDeclaredFields()) {
				if (field.getType() == CountdownTask.class) {
					field.setAccessible(true);
					CountdownTask task = (CountdownTask) field.get(activity);
					if (task == null) continue;
					task.setRunning(false);
					// Its last update lands in this test, not in the next one's start.
					waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
				}
			}
		}
	}

	/**
	 * Use this rather than click for any code button, or the countdown it starts outlives the
	 * test.
	 */
	private void tapCode(Activity activity, int id) {
		counting.add(activity);
		click(activity, id);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static ConfigStore config() {
		return ConfigStore.getInstance();
	}

	private static void assertStarted(Activity from, Class<?> type) {
		// getNextStartedActivity pops the intent, so successive calls check successive starts in
		// order.
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * ids and texts pair by index; texts may be longer than ids but not shorter.
	 */
	private static void fill(Activity activity, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) type(activity, ids[i], texts[i]);
	}

	/**
	 * Order matches fill's texts: phone, code, password.
	 */
	private static final int[] REGISTER = { R.id.register_mobile_edit, R.id.register_code_edit, R.id.register_password_edit };
	/**
	 * Old password, new password, then the new one repeated.
	 */
	private static final int[] MODIFY = { R.id.modify_password_old_pwd, R.id.modify_password_new_pwd,
			R.id.modify_password_repeat_new_pwd };
	/**
	 * New password, then the same repeated.
	 */
	private static final int[] RESET = { R.id.Forget_password_new_pwd, R.id.Forget_password_repeat_new_pwd };

	private static void changePassword(Activity modify, String... passwords) {
		fill(modify, MODIFY, passwords);
		click(modify, R.id.modify_password_save_btn);
	}

	private static void resetPassword(Activity reset, String... passwords) {
		fill(reset, RESET, passwords);
		click(reset, R.id.Forget_save);
	}

	@Test
	public void startLogsInWithSavedCredentials() {
		// Saved credentials alone make Splash log in; the points in AppCache must match the stub
		// account's.
		config().putString("username", PHONE);
		config().putString("password", "123456");
		open(Splash.class);
		waitForToast("登录成功");
		assertEquals("小明", AppCache.user.TrueName);
		assertEquals(server.user(PHONE).points, AppCache.yuDian.Points);
	}

	@Test
	public void autoLoginNeedsPasswordAndFlag() {
		config().putString("username", PHONE);
		config().putString("password", "123456");
		config().putBoolean("autologinflag", false);
		// run() executes on the test thread, not as a new thread, so each attempt's checks happen
		// before the settings change; of the three runs, flag off, empty password, then both set,
		// only the last may log in.
		new AutoLoginThread().run();
		config().putBoolean("autologinflag", true);
		config().putString("password", "");
		new AutoLoginThread().run();
		config().putString("password", "123456");
		new AutoLoginThread().run();
		waitForToast("登录成功");
		// Only the last run sent a login.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void logInWithAndWithoutRemember() {
		// With remember left on, a login must store the username, the password and the auto-login
		// flag.
		Login login = logIn(PHONE, "123456");
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals(2001, AppCache.user.ID);
		assertEquals(PHONE, config().getString("username"));
		assertEquals("123456", config().getString("password"));
		assertTrue(config().getBoolean("autologinflag", false));

		Login again = open(Login.class);
		assertEquals(PHONE, text(again, R.id.login_username));
		assertEquals("123456", text(again, R.id.login_password));
		// Unticking remember and logging in again must clear the saved password and both flags.
		again.findViewById(R.id.login_remember_pwd).performClick();
		click(again, R.id.login_login_btn);
		waitFor(again::isFinishing);
		assertEquals("", config().getString("password"));
		assertFalse(config().getBoolean("autologinflag", true));
		assertFalse(config().getBoolean("checked", true));
	}

	@Test
	public void logInChecksAndLinks() {
		// An empty password is refused before any request, so the toast is read at once without
		// waiting.
		Login login = logIn(PHONE, "");
		assertEquals("帐号或密码不能为空！", toast());
		type(login, R.id.login_password, "654321");
		click(login, R.id.login_login_btn);
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(AppCache.user);
		// A failed login stores no username.
		assertEquals("", config().getString("username"));

		click(login, R.id.login_forget);
		assertStarted(login, MobileVerrification.class);
		// Forgot-password keeps Login open underneath, while register finishes it.
		assertFalse(login.isFinishing());
		click(login, R.id.login_register);
		assertStarted(login, Register.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerMakesAccountAndLogsIn() {
		String phone = "13800000099";
		Register register = open(Register.class);
		type(register, R.id.register_mobile_edit, phone);
		tapCode(register, R.id.register_code_btn);
		waitForToast("验证码已发送");
		// The code button's label counting down from a number beginning with 1 shows the countdown
		// has started.
		waitFor(() -> text(register, R.id.register_code_btn).startsWith("剩余(1"));
		// A second tap during the countdown is answered locally with the please-wait toast and
		// sends no request.
		click(register, R.id.register_code_btn);
		assertEquals("验证码已发送，请稍后~", toast());

		// server.lastCode gives the code the stub issued for that phone.
		fill(register, REGISTER, phone, server.lastCode(phone), "abcdef");
		click(register, R.id.register_register_btn);
		waitForToast("注册成功");
		assertTrue(register.isFinishing());
		StubServer.Account account = server.user(phone);
		assertEquals("abcdef", account.password);
		// A new account's TrueName is its phone with the middle four digits masked.
		assertEquals("138****0099", account.TrueName);
		assertEquals(phone, account.Mobile);
		assertEquals(account.ID, AppCache.user.ID);
		assertEquals(account.ID, AppCache.yuDian.UserID);
		assertEquals(phone, config().getString("username"));
		assertEquals("abcdef", config().getString("password"));
	}

	@Test
	public void registerChecks() {
		Register register = open(Register.class);
		click(register, R.id.register_code_btn);
		assertEquals("请输入手机号码", toast());
		// Each row is phone, code, password and the expected toast; every case is refused before a
		// request, so toast() is read without waiting.
		String[][] cases = { { "13800000099", "", "", "请输入验证码" }, { "13800000099", "123456", "", "请输入帐号密码" },
				{ "13800000099", "123456", "abcde", "密码最少需要6位" }, { "", "123456", "abcdef", "请输入手机号码" } };
		for (String[] c : cases) {
			fill(register, REGISTER, c);
			click(register, R.id.register_register_btn);
			assertEquals(c[3], toast());
		}
		// A wrong code makes no account.
		fill(register, REGISTER, "13800000099", "123456", "abcdef");
		click(register, R.id.register_register_btn);
		waitForToast("验证码错误");
		assertNull(server.user("13800000099"));
		assertFalse(register.isFinishing());
		// A taken phone gets no code, and the countdown stops so the next tap asks again.
		type(register, R.id.register_mobile_edit, PHONE);
		tapCode(register, R.id.register_code_btn);
		waitForToast("该手机号已注册");
		int shown = ShadowToast.shownToastCount();
		click(register, R.id.register_code_btn);
		// Checked at once: the tap must not meet the countdown's local refusal, which the earlier
		// refusal stopped.
		assertNotEquals("验证码已发送，请稍后~", toast());
		// The new request's reply then shows the same refusal again.
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void recoverForgottenPassword() {
		Login login = open(Login.class);
		click(login, R.id.login_forget);
		Activity verify = follow(login);
		type(verify, R.id.forget_mobile_edit, PHONE);
		tapCode(verify, R.id.forget_code_btn);
		waitForToast("获取验证码成功，请收到短信后输入");
		waitFor(() -> text(verify, R.id.forget_code_btn).startsWith("剩余(1"));
		type(verify, R.id.forget_code_edit, server.lastCode(PHONE));
		click(verify, R.id.forget_submit_btn);
		// A correct code finishes the verify screen and starts the reset screen with this
		// account's name.
		waitFor(verify::isFinishing);

		Activity reset = follow(verify);
		assertEquals("用户名：" + PHONE, text(reset, R.id.Forget_password_name));
		resetPassword(reset, "654321", "654321");
		waitForToast("修改成功.请用新密码登录");
		assertTrue(reset.isFinishing());
		assertEquals("654321", server.user(PHONE).password);

		// The first Login screen is still open behind the flow and now logs in with the new
		// password.
		fill(login, new int[] { R.id.login_username, R.id.login_password }, PHONE, "654321");
		click(login, R.id.login_login_btn);
		waitFor(login::isFinishing);
		assertEquals(2001, AppCache.user.ID);
	}

	@Test
	public void recoverChecks() {
		// Checks follow the listener's order: phone first, then code, for the submit button.
		MobileVerrification verify = open(MobileVerrification.class);
		click(verify, R.id.forget_submit_btn);
		assertEquals("请输入手机号码", toast());
		type(verify, R.id.forget_mobile_edit, "13700000000");
		click(verify, R.id.forget_submit_btn);
		assertEquals("请输入验证码", toast());
		// This number has no account, so the code request is refused.
		tapCode(verify, R.id.forget_code_btn);
		waitForToast("该手机号未注册");
		// The refusal stopped the countdown, so a code can be asked for again.
		type(verify, R.id.forget_mobile_edit, PHONE);
		tapCode(verify, R.id.forget_code_btn);
		waitForToast("获取验证码成功，请收到短信后输入");
		// Appending a digit makes a wrong code that starts with the real one.
		type(verify, R.id.forget_code_edit, server.lastCode(PHONE) + "0");
		click(verify, R.id.forget_submit_btn);
		waitForToast("验证码错误");
		// A refused check starts no activity.
		assertNull(shadowOf(verify).getNextStartedActivity());

		// Opened with no data extra, ForgetPwd finishes itself at once.
		assertTrue(open(ForgetPwd.class).isFinishing());
		Struct.UserIDAndName data = new Struct.UserIDAndName();
		data.userid = 2001;
		data.username = PHONE;
		ForgetPwd reset = open(ForgetPwd.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgetPwd.class).putExtra("data", data));
		// An empty field, a mismatch and a too-short password are each refused locally; the
		// mismatch also clears the new-password field.
		resetPassword(reset, "", "654321");
		assertEquals("请认真填写每一项再保存", toast());
		resetPassword(reset, "654321", "654320");
		assertEquals("两次输入的密码不一致", toast());
		assertEquals("", text(reset, R.id.Forget_password_new_pwd));
		resetPassword(reset, "65432", "65432");
		assertEquals("密码不能小于6位", toast());
		assertFalse(reset.isFinishing());
		// None of the refusals changed the stored password.
		assertEquals("123456", server.user(PHONE).password);
	}

	@Test
	public void changePassword() {
		loginStudent();
		ModifyPassword modify = open(ModifyPassword.class);
		assertEquals("用户名：" + PHONE, text(modify, R.id.modify_password_name));
		changePassword(modify, "123456", "654321", "654321");
		waitForToast("修改密码成功");
		assertEquals("654321", server.user(PHONE).password);
		// Clearing the cached user makes the new login's result visible in AppCache.
		AppCache.user = null;
		waitFor(logIn(PHONE, "654321")::isFinishing);
		assertEquals(2001, AppCache.user.ID);
	}

	@Test
	public void changePasswordChecks() {
		loginStudent();
		ModifyPassword modify = open(ModifyPassword.class);
		changePassword(modify, "123456", "", "654321");
		assertEquals("请认真填写每一项再保存", toast());
		changePassword(modify, "123456", "654321", "654320");
		assertEquals("两次输入的密码不一致", toast());
		assertEquals("", text(modify, R.id.modify_password_new_pwd));
		changePassword(modify, "123456", "65432", "65432");
		assertEquals("密码不能少于6位", toast());
		// A wrong old password is refused by the server, not locally, so its toast is waited for.
		changePassword(modify, "000000", "654321", "654321");
		waitForToast("原密码错误");
		assertEquals("123456", server.user(PHONE).password);
	}

	@Test
	public void bindPhone() {
		loginStudent();
		CenterSetting setting = open(CenterSetting.class);
		click(setting, R.id.center_setting_mobile);
		Activity bind = follow(setting);
		type(bind, R.id.bind_mobile_mobile, NEW_PHONE);
		tapCode(bind, R.id.bind_mobile_get_code_btn);
		waitForToast("验证码发送成功");
		type(bind, R.id.bind_mobie_code, server.lastCode(NEW_PHONE));
		click(bind, R.id.bind_mobile_save_btn);
		waitForToast("绑定成功~");
		assertTrue(bind.isFinishing());
		assertEquals(NEW_PHONE, server.user(PHONE).Mobile);

		CenterSetting again = open(CenterSetting.class);
		// Settings opened again show the new number in the mobile row's value view.
		TextView mobileRow = (TextView) again.findViewById(R.id.center_setting_mobile)
				.findViewById(R.id.item_center_setting_value);
		assertEquals(NEW_PHONE, mobileRow.getText().toString());
		// Taps until the server's bind state has arrived.
		waitFor(() -> {
			click(again, R.id.center_setting_mobile);
			return "已绑定手机号码~".equals(toast());
		});
	}

	@Test
	public void bindChecks() {
		loginStudent();
		BindMobile bind = open(BindMobile.class);
		// Both refusals that follow come before any request.
		tapCode(bind, R.id.bind_mobile_get_code_btn);
		assertEquals("请先输入要绑定的手机号，再点击获取验证码", toast());
		click(bind, R.id.bind_mobile_save_btn);
		assertEquals("请输入手机号码和验证码再提交", toast());
		// Another user's phone gets no code; the countdown stops, so the next tap asks again.
		type(bind, R.id.bind_mobile_mobile, "13900001001");
		tapCode(bind, R.id.bind_mobile_get_code_btn);
		waitForToast("该手机号已注册");
		// The tip line on the form reports the failure as well.
		assertEquals("获取验证码失败", text(bind, R.id.bind_mobile_tip));
		type(bind, R.id.bind_mobile_mobile, NEW_PHONE);
		tapCode(bind, R.id.bind_mobile_get_code_btn);
		waitForToast("验证码发送成功");
		type(bind, R.id.bind_mobie_code, server.lastCode(NEW_PHONE) + "0");
		click(bind, R.id.bind_mobile_save_btn);
		waitForToast("验证码错误");
		assertEquals("验证失败", text(bind, R.id.bind_mobile_tip));
		assertFalse(bind.isFinishing());
		// The failed bind left the account without a mobile number.
		assertNull(server.user(PHONE).Mobile);
	}
}
