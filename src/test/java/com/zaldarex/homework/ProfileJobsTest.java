/*
 * Robolectric tests drive the app's home, profile, settings, avatar upload, tasks, daily sign-in,
 * invite, about, scan, pay and crash-handler screens against StubServer, checking what the screens
 * show and what reaches the server's accounts and files. Most tests first call login(), which
 * fills AppCache.user through a real Login screen, because the gated screens read it. Screens are
 * reached by clicking rows and then either checking the intent the click started with started() or
 * opening that intent with open() or follow(). Child screens hand their results back through
 * result(), and the main looper runs only inside waitFor, so replies from the server are seen only
 * while a test waits. Controllers built here go in the controllers list so destroyScreens can tear
 * them down after each test.
 */
package com.zaldarex.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldarex.homework.activity.*;
import com.zaldarex.homework.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import stubserver.StubServer;

/** Home, profile, settings and task jobs. */
public class ProfileJobsTest extends JobTestBase {
	/**
	 * Toast text the app shows when a screen that needs a user is tapped while nobody is logged
	 * in; three checks in this class compare the latest toast against it.
	 */
	private static final String LOGIN_FIRST = "您尚未登录，赶紧登录吧~";
	/**
	 * Holds the controllers this class builds itself (MainFrame and the recreated picker). The
	 * base class does not track these, so destroyScreens must destroy them. JUnit makes a fresh
	 * instance for each test, so the list starts empty each time.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void endlessAnimationsWaitForDrawing() {
		// Robolectric's own runner would step EverydaySign's endless pulse forever on idle.
		ShadowView.setUseRealViewAnimations(true);
	}

	@After
	public void destroyScreens() {
		// Destroying MainFrame also stops IndexFrame's refresh timer.
		for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
		// Restores the default so later test classes do not inherit real view animations.
		ShadowView.setUseRealViewAnimations(false);
	}

	/**
	 * Checks that one tab is selected at a time, that the profile's question count is fetched
	 * again on each return to the tab, and that two back presses exit.
	 */
	@Test
	public void tabsSwitchPagesAndBackTwiceClosesEveryScreen() throws Exception {
		login();
		MainFrame main = mainFrame().get();
		int[] tabs = { R.id.main_icon_index, R.id.main_icon_solve, R.id.main_icon_question, R.id.main_icon_center };
		// For each click, only the clicked tab may report isSelected. For example, i = 3 clicks
		// the center icon and expects selection only at t == 3.
		for (int i = tabs.length - 1; i >= 0; i--) {
			click(main, tabs[i]);
			for (int t = 0; t < tabs.length; t++) assertEquals(t == i, main.findViewById(tabs[t]).isSelected());
		}
		click(main, R.id.main_icon_center);
		// The server's starting data gives this user two questions. The count arrives in a reply,
		// so the test waits for it instead of reading it once.
		waitFor(() -> "2".equals(rowValue(main, R.id.center_my_question_item)));
		// Locks the server while changing its lists, because replies are built off the main thread
		// while the test runs.
		synchronized (server) {
			server.questions.add(question(2001));
		}
		// Leaving and re-entering the center tab triggers the reload, which moves the count from 2
		// to 3.
		click(main, R.id.main_icon_index);
		click(main, R.id.main_icon_center);
		waitFor(() -> "3".equals(rowValue(main, R.id.center_my_question_item)));

		// exitPending is static and survives from earlier tests, so it is cleared here to make the
		// next press count as the first one.
		setStatic(MainFrame.class, "exitPending", false);
		// A second open screen lets the last assertion show that exiting finishes every screen,
		// not only MainFrame.
		Activity other = open(Pay.class);
		assertFalse(exits(main::onBackPressed));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// After 2 s the first press is forgotten.
		waitFor(() -> !(Boolean) getStatic(MainFrame.class, "exitPending"));
		// Clears the first toast, so the next assertion can only pass on a toast shown by the
		// second first-press.
		ShadowToast.reset();
		assertFalse(exits(main::onBackPressed));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A second press made while exitPending is still true must reach System.exit, which
		// exits() reports as true.
		assertTrue(exits(main::onBackPressed));
		assertTrue(main.isFinishing() && other.isFinishing());
	}

	/**
	 * The server's question count is shown as one image per digit, and both ask buttons stay
	 * behind the login gate.
	 */
	@Test
	public void homeShowsQuestionCountAsDigitsAndAsksBehindLoginGate() {
		// Pads the list to ten questions so the count has two digits.
		synchronized (server) {
			while (server.questions.size() < 10) server.questions.add(question(1001));
		}
		MainFrame main = mainFrame().get();
		ViewGroup digits = main.findViewById(R.id.index_num_root);
		// 10 is drawn as two ImageViews: child 0 uses index_num_1 and child 1 uses index_num_0.
		waitFor(() -> digits.getChildCount() == 2 && resource(digits.getChildAt(0)) == R.drawable.index_num_1
				&& resource(digits.getChildAt(1)) == R.drawable.index_num_0);
		click(main, R.id.index_ask_teach_btn);
		assertEquals(LOGIN_FIRST, ShadowToast.getTextOfLatestToast());
		started(main, Login.class);
		ShadowToast.reset();
		click(main, R.id.index_ask_net_btn);
		assertEquals(LOGIN_FIRST, ShadowToast.getTextOfLatestToast());
		started(main, Login.class);
		login();
		click(main, R.id.index_ask_teach_btn);
		started(main, SelectTeacher.class);
		click(main, R.id.index_ask_net_btn);
		// The net button opens AskQuestion with teacherid 0. The default of -1 makes a missing
		// extra fail the check.
		assertEquals(0, started(main, AskQuestion.class).getIntExtra("teacherid", -1));
	}

	@Test
	public void profileShowsPlaceholdersOrTheUserAndOpensEachRow() {
		MainFrame main = mainFrame().get();
		click(main, R.id.main_icon_center);
		assertEquals(LOGIN_FIRST, ShadowToast.getTextOfLatestToast());
		started(main, Login.class);
		// Before login, the profile shows an empty name, zero points, zero counts and the non-VIP
		// icon.
		assertEquals("", text(main, R.id.center_name));
		assertEquals("0", text(main, R.id.center_yudian));
		assertEquals("0", rowValue(main, R.id.center_my_question_item));
		assertEquals("0", rowValue(main, R.id.center_my_answer_item));
		assertEquals(R.drawable.vip_icon_n, resource(main.findViewById(R.id.center_vip)));
		click(main, R.id.center_setting_item);
		started(main, Login.class);

		login();
		click(main, R.id.main_icon_index);
		click(main, R.id.main_icon_center);
		waitFor(() -> "2".equals(rowValue(main, R.id.center_my_question_item)));
		assertEquals("小明", text(main, R.id.center_name));
		assertEquals("20", text(main, R.id.center_yudian));
		assertEquals("0", rowValue(main, R.id.center_my_answer_item));
		assertEquals(R.drawable.vip_icon_n, resource(main.findViewById(R.id.center_vip)));
		// Turning on VIP at the server shows up only after a tab switch makes the profile fetch
		// the user again.
		server.users.get(2001).vip = true;
		click(main, R.id.main_icon_index);
		click(main, R.id.main_icon_center);
		waitFor(() -> resource(main.findViewById(R.id.center_vip)) == R.drawable.vip_icon_y);

		// The three arrays run in parallel: row i has label labels[i] and opens screens[i].
		// started() takes each started intent, so every round checks only its own click.
		int[] rows = { R.id.center_my_question_item, R.id.center_my_answer_item, R.id.center_setting_item,
				R.id.center_my_task_item, R.id.center_pay_item, R.id.center_about_item };
		Class<?>[] screens = { MyQuestions.class, MyAnswers.class, CenterSetting.class, MyTask.class, Pay.class,
				AboutUs.class };
		String[] labels = { "我的提问", "我的回答", "个人设置", "我的任务", "我要充值", "关于我们" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(labels[i], text(main.findViewById(rows[i]), R.id.item_center_text));
			click(main, rows[i]);
			started(main, screens[i]);
		}
	}

	@Test
	public void settingsEditNameSexGradeAndSignatureAndOpenOtherRows() {
		login();
		// loadedSetting waits until the grade row is filled, which means the user's details have
		// arrived.
		CenterSetting setting = loadedSetting();
		assertEquals("小明", rowValue(setting, R.id.center_setting_icon_name));
		assertEquals("男", rowValue(setting, R.id.center_setting_sex));
		assertEquals("好好学习，天天向上", rowValue(setting, R.id.center_setting_sign));

		// input() also asserts that TextInput opens with the current value already typed in.
		TextInput name = input(setting, R.id.center_setting_icon_name, "小明");
		submit(setting, name, "小强");
		waitForToast("保存成功");
		waitFor(() -> "小强".equals(rowValue(setting, R.id.center_setting_icon_name)));
		// The sex list marks position 0. Picking position 1 saves Sex = 1, which the row then
		// shows as 女.
		SingleSelect sex = select(setting, R.id.center_setting_sex, "性别", 0);
		pick(setting, sex, 1);
		waitFor(() -> "女".equals(rowValue(setting, R.id.center_setting_sex)));
		// The grade list marks position 6, which is the 七年级 shown on load. Picking position 8
		// gives 九年级.
		SingleSelect grade = select(setting, R.id.center_setting_clazz, "年级", 6);
		pick(setting, grade, 8);
		waitFor(() -> "九年级".equals(rowValue(setting, R.id.center_setting_clazz)));
		TextInput sign = input(setting, R.id.center_setting_sign, "好好学习，天天向上");
		submit(setting, sign, "天天向上");
		waitFor(() -> "天天向上".equals(rowValue(setting, R.id.center_setting_sign)));
		StubServer.Account user = server.users.get(2001);
		// All four edits are checked in the server's stored account, not only on screen.
		assertEquals(Arrays.asList("小强", 1, "九年级", "天天向上"), Arrays.asList(user.TrueName, user.Sex, user.grade, user.gxqm));

		click(setting, R.id.center_setting_password);
		started(setting, ModifyPassword.class);
		click(setting, R.id.center_setting_mobile);
		started(setting, BindMobile.class);
		click(setting, R.id.center_setting_share);
		started(setting, InviteFriend.class);
		click(setting, R.id.center_setting_scan);
		started(setting, ScanApp.class);
	}

	@Test
	public void settingsSaveNothingUnchangedOrCancelledShowRefusalAndBoundMobile() {
		login();
		// Giving the account a mobile number makes the bound-state reply report a bound phone.
		server.users.get(2001).Mobile = "13800000001";
		CenterSetting setting = loadedSetting();
		submit(setting, input(setting, R.id.center_setting_icon_name, "小明"), "小明");
		TextInput cancelled = input(setting, R.id.center_setting_sign, "好好学习，天天向上");
		// Text is typed and the screen finished without pressing save, so the result it hands back
		// carries no edit.
		type(cancelled, R.id.text_input_text, "不会保存");
		cancelled.finish();
		result(setting, cancelled);
		// The bound state comes with its own reply; until then the row opens BindMobile.
		waitFor(() -> {
			click(setting, R.id.center_setting_mobile);
			return "已绑定手机号码~".equals(ShadowToast.getTextOfLatestToast());
		});
		shadowOf(setting).clearNextStartedActivities();
		click(setting, R.id.center_setting_mobile);
		assertNull(shadowOf(setting).getNextStartedActivity());
		// The signature the server holds is unchanged, so the cancelled edit and the unchanged
		// name sent nothing.
		assertEquals("好好学习，天天向上", server.users.get(2001).gxqm);

		// With the account removed, the next save is refused with an error toast. The row keeps
		// its old value, and no success toast ever appears.
		synchronized (server) {
			server.users.remove(2001);
		}
		submit(setting, input(setting, R.id.center_setting_icon_name, "小明"), "小强");
		waitForToast("用户不存在");
		assertEquals("小明", rowValue(setting, R.id.center_setting_icon_name));
		assertFalse(ShadowToast.showedToast("保存成功"));
	}

	@Test
	public void changedAvatarIsUploadedSavedAndShownOnSettingsAndProfile() throws Exception {
		login();
		// A red 40×40 image stored at the account's icon path is what the profile and settings
		// avatars load first.
		server.files.put(StubServer.iconPath(2001), png(Color.RED, 40, 40));
		ActivityController<MainFrame> mainController = mainFrame();
		MainFrame main = mainController.get();
		click(main, R.id.main_icon_center);
		ImageView profileAvatar = main.findViewById(R.id.center_icon);
		// Width 40 shows that the server's image reached the profile. waitWhileTimePasses is
		// needed because image replies are posted late.
		waitWhileTimePasses(() -> width(profileAvatar) == 40);
		// MainFrame is paused so that its resume later in the test triggers a fresh load of the
		// avatar.
		mainController.pause();
		click(main, R.id.center_setting_item);
		CenterSetting setting = (CenterSetting) follow(main);
		ImageView avatar = setting.findViewById(R.id.item_center_setting_icon);
		waitWhileTimePasses(() -> isColor(avatar, Color.RED));

		takePhoto(setting, png(Color.BLUE, 48, 48));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("上传头像", shadowOf(progress).getTitle());
		waitForToast("保存成功");
		assertFalse(progress.isShowing());
		// The upload dialog must be closed and have reached its maximum, which must be above zero.
		assertTrue(progress.getMax() > 0 && progress.getProgress() == progress.getMax());

		StubServer.Account user = server.users.get(2001);
		// The new HeadPhoto path starts with the user id, and its bytes match those now stored at
		// the icon path.
		assertTrue(user.HeadPhoto.startsWith("/UploadFile/UserImg/2001_"));
		assertTrue(Arrays.equals(server.files.get(user.HeadPhoto), server.files.get(StubServer.iconPath(2001))));
		// The upload reward moves the user's points from 20 to 30.
		assertEquals(30, user.points);
		// The photo is also kept locally in a file named by the login number.
		assertTrue(new File(FileUtil.getDirectory("") + "13800000001").exists());
		assertTrue(isColor(avatar, Color.BLUE));
		mainController.resume();
		// After resume the profile avatar's bitmap width changes from 40 to 24, showing it
		// reloaded the new upload instead of keeping the red image.
		waitWhileTimePasses(() -> width(profileAvatar) == 24);
	}

	@Test
	public void avatarPickCancelledOrUnreadableUploadsNothing() throws Exception {
		login();
		CenterSetting setting = loadedSetting();
		// The picker's cancel button must only finish the picker.
		click(setting, R.id.item_center_setting_icon);
		Activity picker = follow(setting);
		click(picker, R.id.btn_cancel);
		assertTrue(picker.isFinishing());
		// As on a device, a file that holds no picture decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// With no bytes written, the camera's output file holds no picture, so decoding fails. The
		// app shows the failure toast, opens no upload dialog and leaves HeadPhoto null.
		takePhoto(setting, null);
		assertEquals("获取图像失败~", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNull(server.users.get(2001).HeadPhoto);
	}

	@Test
	public void logOutClearsUserAndSavedPasswordAndOpensLogin() {
		login();
		CenterSetting setting = loadedSetting();
		click(setting, R.id.center_setting_exit);
		assertNull(AppCache.user);
		assertTrue(setting.isFinishing());
		// The getBoolean default is true, so the check fails unless the app stored false for
		// autologinflag.
		assertFalse(ConfigStore.getInstance().getBoolean("autologinflag", true));
		Activity login = follow(setting);
		assertTrue(login instanceof Login);
		// The login number is kept, while the password field comes back empty.
		assertEquals("13800000001", text(login, R.id.login_username));
		assertEquals("", text(login, R.id.login_password));
	}

	@Test
	public void tasksShowPointsAndStateAndOpenTheirScreens() {
		login();
		// Built directly instead of through open() so the test can pause and resume it later to
		// force a refetch of the tasks.
		ActivityController<MyTask> controller = Robolectric.buildActivity(MyTask.class).setup();
		MyTask tasks = controller.get();
		View sign = tasks.findViewById(R.id.my_task_sign);
		View upload = tasks.findViewById(R.id.my_task_upload_icon);
		waitFor(() -> "（每日签到一次可获得5雨点）".equals(text(sign, R.id.item_my_task_desciption)));
		// colored() returns only the points part of each description drawn in the highlight
		// colour.
		assertEquals("5", colored(sign));
		assertEquals("（上传成功可获得10雨点）", text(upload, R.id.item_my_task_desciption));
		assertEquals("10", colored(upload));
		assertEquals("未完成", text(sign, R.id.item_my_task_value));
		assertEquals("未完成", text(upload, R.id.item_my_task_value));
		click(tasks, R.id.my_task_sign);
		started(tasks, EverydaySign.class);
		click(tasks, R.id.my_task_upload_icon);
		// Opening CenterSetting from the upload task's intent makes it go straight on to
		// SelectPicture.
		CenterSetting setting = open(CenterSetting.class, started(tasks, CenterSetting.class));
		started(setting, SelectPicture.class);
		click(tasks, R.id.my_task_friend);
		started(tasks, InviteFriend.class);

		// The sign-in and the iconUploaded flag both change server state. The pause and resume
		// make MyTask fetch the states again.
		click(open(EverydaySign.class), R.id.everyday_sign_sign);
		waitForToast("签到成功");
		synchronized (server) {
			server.users.get(2001).iconUploaded = true;
		}
		controller.pause().resume();
		waitFor(() -> "已完成".equals(text(sign, R.id.item_my_task_value)) && "已完成".equals(text(upload, R.id.item_my_task_value)));
		// Each completed task row shows the done toast and starts nothing.
		for (int row : new int[] { R.id.my_task_sign, R.id.my_task_upload_icon }) {
			ShadowToast.reset();
			click(tasks, row);
			assertEquals("该任务已完成~", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(tasks).getNextStartedActivity());
		}
	}

	@Test
	public void dailySignInOnceThenServerRefusesAndDoubleTapWaits() {
		login();
		EverydaySign sign = open(EverydaySign.class);
		click(sign, R.id.everyday_sign_sign);
		// The second tap comes before the first reply arrives. The app answers it with the
		// in-progress toast instead of a second request.
		click(sign, R.id.everyday_sign_sign);
		assertEquals("正在签到中...", ShadowToast.getTextOfLatestToast());
		waitForToast("签到成功");
		assertTrue(sign.isFinishing());
		// A successful sign-in adds 5 points, taking 20 to 25. The refused second sign-in leaves
		// the total at 25.
		assertEquals(25, server.users.get(2001).points);
		EverydaySign again = open(EverydaySign.class);
		click(again, R.id.everyday_sign_sign);
		waitForToast("今天已经签到过了");
		assertTrue(again.isFinishing());
		assertEquals(25, server.users.get(2001).points);
	}

	@Test
	public void inviteSharesTheServerTextOnEachPlatform() {
		// Blanked so the text shown can only come from GetShartIt.
		AppCache.siteDescription = "";
		InviteFriend invite = open(InviteFriend.class);
		// Waits until the reply has filled AppCache.siteDescription with the server's text.
		waitFor(() -> AppCache.siteDescription.startsWith("知学堂是一个学习的好地方"));
		int[] buttons = { R.id.invite_friend_wb, R.id.invite_friend_pyq, R.id.invite_friend_wx,
				R.id.invite_friend_message, R.id.invite_friend_txwb, R.id.invite_friend_qq };
		String[] platforms = { SinaWeibo.NAME, WechatMoments.NAME, Wechat.NAME, ShortMessage.NAME, TencentWeibo.NAME, QQ.NAME };
		for (int i = 0; i < buttons.length; i++) {
			// Platform's static lastShared and lastParams record the latest share. Clearing
			// lastShared makes each click show its own share, and each platform must get the
			// server text and the fixed title.
			Platform.lastShared = null;
			click(invite, buttons[i]);
			assertEquals(platforms[i], Platform.lastShared.getName());
			assertEquals(AppCache.siteDescription, Platform.lastParams.text);
			assertEquals("悦考网", Platform.lastParams.title);
		}
	}

	@Test
	public void aboutUsShowsServerHtmlWithItsImage() {
		AboutUs about = open(AboutUs.class);
		assertEquals("关于我们", text(about, R.id.title_title));
		TextView content = about.findViewById(R.id.about_content);
		waitFor(() -> content.getText().toString().contains("是一个帮助中小学生解决作业难题的学习社区。"));
		assertTrue(content.getText().toString().contains("客服邮箱：service@studyhub.example"));
		// The server's HTML holds one img tag, so exactly one ImageSpan is expected. Its
		// drawable's bounds reach width 320 only once the image has loaded.
		ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		assertEquals(1, images.length);
		waitFor(() -> images[0].getDrawable().getBounds().width() == 320);
	}

	@Test
	public void scanAndPayScreensShow() {
		ScanApp scan = open(ScanApp.class);
		assertEquals("扫一扫", text(scan, R.id.title_title));
		// The scan screen's image is loaded late, so time is advanced until its corner shows the
		// expected colour.
		waitWhileTimePasses(() -> isColor(scan.findViewById(R.id.scan_app_img), 0xFFF5A623));
		assertEquals("我要充值", text(open(Pay.class), R.id.title_title));
	}

	@Test
	public void crashShowsToastWritesAndUploadsLogAndRestarts() throws Exception {
		// The static log path was taken from the application of the first test that loaded the class.
		CrashHandler.logDirectory = FileUtil.getDirectory("log");
		// Calls the handler directly on the test thread, so no real thread dies.
		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("made-up crash"));
		waitForToast("很抱歉，程序出现异常，即将重新启动。");
		File[] logs = new File(CrashHandler.logDirectory).listFiles();
		// Exactly one log file is expected, and its text must contain the exception message.
		assertEquals(1, logs.length);
		byte[] log = Files.readAllBytes(logs[0].toPath());
		assertTrue(new String(log, "UTF-8").contains("made-up crash"));
		// The upload must reach the server under /UploadFile/Log/ with the same bytes as the local
		// file.
		waitFor(() -> server.files.entrySet().stream().anyMatch(
				e -> e.getKey().startsWith("/UploadFile/Log/") && Arrays.equals(e.getValue(), log)));
		// The restart is started from the Application, so its shadow is what holds the Splash
		// intent.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
		// ShadowProcess records the kill instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// ---- helpers ----

	private static void login() {
		// Uses its own controller and destroys it once AppCache.user is set, so no Login screen
		// stays around to react to later replies.
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
		type(controller.get(), R.id.login_username, "13800000001");
		type(controller.get(), R.id.login_password, "123456");
		click(controller.get(), R.id.login_login_btn);
		waitFor(() -> AppCache.user != null);
		controller.pause().stop().destroy();
	}

	private ActivityController<MainFrame> mainFrame() {
		// Tracked so destroyScreens destroys it, which also stops the refresh timer named in
		// destroyScreens' comment.
		ActivityController<MainFrame> controller = Robolectric.buildActivity(MainFrame.class).setup();
		controllers.add(controller);
		return controller;
	}

	/** Waits while time passes on the main looper (Volley hands out images 100 ms late). */
	private static void waitWhileTimePasses(BooleanSupplier condition) {
		waitFor(() -> {
			// idleFor moves the looper clock forward 10 ms on each round, so posts delayed by 100
			// ms run after about ten rounds. idle() alone runs only tasks that are already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return condition.getAsBoolean();
		});
	}

	private static CenterSetting loadedSetting() {
		CenterSetting setting = open(CenterSetting.class);
		waitFor(() -> "七年级".equals(rowValue(setting, R.id.center_setting_clazz)));
		return setting;
	}

	/**
	 * Only the asker is set. The counting tests need nothing more.
	 */
	private static StubServer.Question question(int asker) {
		StubServer.Question question = new StubServer.Question();
		question.AskUserID = asker;
		return question;
	}

	/**
	 * Takes a photo in SelectPicture, the test acting as the camera app (null: it writes nothing).
	 * The system recreates the picker while the camera is open.
	 */
	private void takePhoto(CenterSetting setting, byte[] photo) throws Exception {
		// The avatar row opens SelectPicture, which is then built from the intent that was
		// actually started.
		click(setting, R.id.item_center_setting_icon);
		ActivityController<SelectPicture> picker = Robolectric.buildActivity(SelectPicture.class,
				started(setting, SelectPicture.class)).setup();
		controllers.add(picker);
		click(picker.get(), R.id.btn_take_photo);
		// The camera intent's EXTRA_OUTPUT Uri names the file the test writes in place of a camera
		// app.
		Intent camera = shadowOf(picker.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (photo != null) Files.write(new File(output.getPath()).toPath(), photo);
		// Recreating the picker means the camera result must be handled by a new instance that
		// holds none of the old one's fields.
		picker.recreate();
		shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(picker.get().isFinishing());
	}

	/** Asserts the next screen the activity started and returns its intent. */
	private static Intent started(Activity from, Class<?> type) {
		// A missing start compares null with the expected class name, so the assertion fails with
		// both values instead of a NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	private static TextInput input(CenterSetting setting, int row, String shown) {
		click(setting, row);
		TextInput input = open(TextInput.class, started(setting, TextInput.class));
		assertEquals(shown, text(input, R.id.text_input_text));
		return input;
	}

	private static void submit(CenterSetting setting, TextInput input, String text) {
		type(input, R.id.text_input_text, text);
		// The save button is the first child of the title bar's right-hand container.
		assertTrue(((ViewGroup) input.findViewById(R.id.title_right_rootView)).getChildAt(0).performClick());
		result(setting, input);
	}

	private static SingleSelect select(CenterSetting setting, int row, String title, int marked) {
		click(setting, row);
		SingleSelect select = open(SingleSelect.class, started(setting, SingleSelect.class));
		assertEquals(title, text(select, R.id.title_title));
		ListView list = select.findViewById(R.id.single_select_list);
		for (int i = 0; i < list.getCount(); i++) {
			// Builds each row from the adapter and requires the check image to be visible only at
			// position marked.
			assertEquals(i == marked, list.getAdapter().getView(i, null, list).findViewById(R.id.item_single_select_img).getVisibility() == View.VISIBLE);
		}
		return select;
	}

	private static void pick(CenterSetting setting, SingleSelect select, int position) {
		ListView list = select.findViewById(R.id.single_select_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		result(setting, select);
	}

	/** Hands a finished screen's result to the one that started it, as Android does. */
	private static void result(Activity parent, Activity child) {
		// The child must have finished. Its own intent tells the parent's shadow which start
		// request this result answers.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static String rowValue(Activity activity, int row) {
		View view = activity.findViewById(row);
		// The profile rows in MainFrame and the settings rows keep their value in views with
		// different ids.
		int id = activity instanceof MainFrame ? R.id.item_center_value : R.id.item_center_setting_value;
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The part of a task's description drawn in the points colour. */
	private static String colored(View row) {
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.item_my_task_desciption)).getText();
		// Takes the first coloured span, which must use the points colour, and returns the text it
		// covers.
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xFFFD4344, span.getForegroundColor());
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
	}

	private static int resource(View image) {
		// Robolectric's drawable shadow records the resource id the drawable was created from.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static Bitmap bitmap(ImageView image) {
		Drawable drawable = image.getDrawable();
		// Any other kind of drawable gives null, which width() turns into -1 and isColor() into
		// false, so waits keep going.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	private static int width(ImageView image) {
		Bitmap bitmap = bitmap(image);
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	/** Whether the image shows a bitmap whose corner has about that colour (JPEG is lossy). */
	private static boolean isColor(View image, int color) {
		Bitmap bitmap = bitmap((ImageView) image);
		if (bitmap == null) return false;
		// Each channel of pixel (1,1) must be within 23 of the target. For example, a decoded
		// pixel of (250, 5, 3) passes for red (255, 0, 0).
		int pixel = bitmap.getPixel(1, 1);
		return Math.abs(Color.red(pixel) - Color.red(color)) < 24 && Math.abs(Color.green(pixel) - Color.green(color)) < 24
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 24;
	}

	private static byte[] png(int color, int width, int height) throws Exception {
		// A solid-colour image encoded as PNG bytes, used as server files or camera output.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Wraps reflection failures in AssertionError so waitFor's lambdas can call it without checked
	 * exceptions.
	 */
	private static Object getStatic(Class<?> type, String name) {
		try {
			java.lang.reflect.Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the action with System.exit refused (MainFrame calls it), telling whether exit was called. */
	private static boolean exits(Runnable action) {
		// The manager allows every permission check except exit, which throws. That exception is
		// how a call to System.exit is detected.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// Always removed, so an exception thrown by the action cannot leave exits refused for
			// later tests.
			System.setSecurityManager(null);
		}
	}
}
