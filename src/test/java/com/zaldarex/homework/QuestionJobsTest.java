/*
 * Exercises asking and answering on Robolectric against the test server: AskQuestion with subject,
 * text and pictures; teacher selection and profiles; the AskTeacher chat with paging, text,
 * pictures and voice; answering, follow-ups and adoption in AnswerQuestion; paging in MyQuestions
 * and MyAnswers; PictureViewer gestures; and voice playback. Before each test, touch mode is set
 * and a fake microphone is installed, and the microphone is cleared after each test so it cannot
 * carry into other tests. Tests change the server's in-memory questions, answers, messages, users
 * and files directly, sometimes inside synchronized(server) where a request may be served at the
 * same moment. Most screens need a logged-in user, so each test calls login first.
 */
package com.zaldarex.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.activity.AnswerQuestion;
import com.zaldarex.homework.activity.AskQuestion;
import com.zaldarex.homework.activity.AskTeacher;
import com.zaldarex.homework.activity.MainFrame;
import com.zaldarex.homework.activity.MyAnswers;
import com.zaldarex.homework.activity.MyQuestions;
import com.zaldarex.homework.activity.MyTask;
import com.zaldarex.homework.activity.Pay;
import com.zaldarex.homework.activity.PictureViewer;
import com.zaldarex.homework.activity.SelectTeacher;
import com.zaldarex.homework.activity.TeacherInfo;
import com.zaldarex.homework.gallery.NetPhotoView;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.util.FileUtil;
import com.zaldarex.homework.util.StringUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

public class QuestionJobsTest extends JobTestBase {
	/**
	 * The student account most tests log in as, with the shared password in login.
	 */
	private static final String STUDENT = "13800000001";

	@Before
	public void phone() {
		// A touch screen, as after the user's first tap.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// A microphone: its reads block until the samples are there (16 a millisecond). Each
		// sample is one more than the last, and a read takes them from every other read.
		AtomicInteger next = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Each read returns at most 320 samples and advances one shared counter, so reads
				// continue a single rising sequence: the first gives 0 to 319, the next starts at
				// 320. At 20 ms a read, that makes 16 samples a millisecond.
				int n = Math.min(size, 320), first = next.getAndAdd(n);
				// The cast wraps past 32767, and the check in the chat test applies the same wrap,
				// so the sequence still counts as consecutive.
				for (int i = 0; i < n; i++) data[offset + i] = (short) (first + i);
				try {
					// The sleep paces reads in real time, so a two-second press yields about two
					// seconds of samples.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return n;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// A byte request is served as half as many samples: a 1000-byte read asks for 500
				// samples, gets 320, and returns 640 bytes.
				short[] samples = new short[size / 2];
				int n = readInShortArray(samples, 0, samples.length, blocking);
				ByteBuffer.wrap(data, offset, n * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples, 0, n);
				return n * 2;
			}
		});
	}

	@After
	public void unplugMicrophone() {
		ShadowAudioRecord.clearSource();
	}

	// ---- helpers ----

	private static void login(String phone) {
		logIn(phone, "123456");
		waitFor(() -> AppCache.user != null && phone.equals(AppCache.user.UserName));
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/**
	 * Round-trips the server's record through Gson to get the app's Struct.Question with the
	 * fields matched by name, as a new object the screen can receive as an extra.
	 */
	private Struct.Question question(int id) {
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(server.question(id)), Struct.Question.class);
	}

	/**
	 * Opens the answers screen on that question and returns once the given text is on screen,
	 * which means the answers have loaded.
	 */
	private AnswerQuestion openAnswers(int id, String shown) {
		AnswerQuestion screen = open(AnswerQuestion.class, intent(AnswerQuestion.class).putExtra("question", question(id)));
		waitFor(() -> shows(screen, shown));
		return screen;
	}

	/**
	 * Collects every view under the root whose text contains the given text, so a short fragment
	 * matches a longer message.
	 */
	private static List<View> shown(View root, String text) {
		ArrayList<View> views = new ArrayList<>();
		root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views;
	}

	private static boolean shows(Activity screen, String text) {
		return !shown(screen.getWindow().getDecorView(), text).isEmpty();
	}

	/** The list row showing the text. */
	private static View row(Activity screen, String text) {
		View view = shown(screen.getWindow().getDecorView(), text).get(0);
		while (!(view.getParent() instanceof ListView)) view = (View) view.getParent();
		return view;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The subject menu is a popup window, found as the application's latest one, and the first
	 * entry showing the name is clicked.
	 */
	private static void chooseSubject(Activity screen, int button, String name) {
		click(screen, button);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(shown(menu, name).get(0).performClick());
	}

	/**
	 * The submit control is the first child of the title bar's right-hand area.
	 */
	private static void submit(AskQuestion ask) {
		assertTrue(((ViewGroup) ask.findViewById(R.id.title_right_rootView)).getChildAt(0).performClick());
	}

	/** Answers the confirm dialog showing that message. */
	private static void confirm(String message, boolean ok) {
		// Only the latest dialog is checked, so the confirm must be the last dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
		assertTrue(dialog.findViewById(ok ? R.id.alert_dialog_ok : R.id.alert_dialog_cancel).performClick());
	}

	/** Taps the view, picks a picture in SelectPicture from the gallery. */
	private static void pick(Activity from, View tapped) {
		assertTrue(tapped.performClick());
		Activity select = follow(from);
		click(select, R.id.btn_pick_photo);
		Intent gallery = shadowOf(select).getNextStartedActivity();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A small 40 x 30 PNG stands in for the gallery picture.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Each pick gets its own URI and stream, because a registered stream can be read only once
		// and three pictures are picked in a row.
		Uri uri = Uri.parse("content://media/external/images/" + System.nanoTime());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		// Returning the gallery result to SelectPicture makes it finish and pass the picture on to
		// the screen that opened it.
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(select.isFinishing());
	}

	private static int rows(Activity screen, int id) {
		// Counts data rows only, leaving out the pull-to-refresh header and footer.
		ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView().getAdapter();
		return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** Taps the list row showing the text. */
	private static void tap(Activity screen, String text) {
		View row = row(screen, text);
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		// Clicks through the list with the row's position and id, so the list's item-click
		// listener runs as for a real tap.
		assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
	}

	private static String date() {
		// Timestamps in the "/Date(millis+0800)/" form that the server's records carry.
		return "/Date(" + System.currentTimeMillis() + "+0800)/";
	}

	/**
	 * Adds a chat message to conversation 2 between teacher 1001 and student 2001; the student's
	 * own sent message is stored with role 1, so callers pass 2 for the other side.
	 */
	private void message(int id, String content, int role) {
		StubServer.IMMessage message = new StubServer.IMMessage();
		message.ID = id;
		message.AskID = "2";
		message.Content = content;
		message.TeacherID = 1001;
		message.StudentID = 2001;
		message.UserRole = role;
		message.CreateTime = date();
		server.messages.add(message);
	}

	/**
	 * Stores the answer on the server and returns it, so callers can add fields such as a voice
	 * file afterwards.
	 */
	private StubServer.Answer answer(int id, int askId, int userId, String name, String content) {
		StubServer.Answer answer = new StubServer.Answer();
		answer.ID = id;
		answer.AskID = askId;
		answer.AnswerUserID = userId;
		answer.AnswerName = name;
		answer.AnswerContent = content;
		answer.CreateTime = date();
		server.answers.add(answer);
		return answer;
	}

	private static String started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	/** Holds the record button until the condition holds and 2 s have passed, then lets go. */
	private static void record(Activity screen, BooleanSupplier meanwhile) {
		// Switches the chat bar from text to voice, which shows the hold-to-talk button.
		click(screen, R.id.chat_bar_voice);
		View button = screen.findViewById(R.id.chat_bar_record_bar);
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		long pressed = System.currentTimeMillis();
		// The condition is polled while the button stays pressed, so server-side changes can be
		// checked to show up in the middle of a recording.
		waitFor(() -> System.currentTimeMillis() - pressed > 2000 && meanwhile.getAsBoolean());
		// Releasing after more than two seconds sends the recording, unlike the short press in the
		// chat-bar test.
		touch(button, MotionEvent.ACTION_UP, 1, 1);
	}

	private StubServer.Question lastQuestion() {
		return server.questions.get(server.questions.size() - 1);
	}

	// ---- jobs ----

	@Test
	public void askEveryoneWithSubjectTextAndPictures() {
		login(STUDENT);
		// Teacher id 0 asks everyone, which the server records as AskModel 2; asking a chosen
		// teacher gives 1.
		AskQuestion ask = open(AskQuestion.class, intent(AskQuestion.class).putExtra("teacherid", 0));
		chooseSubject(ask, R.id.ask_question_clazz_btn, "初中数学");
		assertEquals("初中数学", text(ask, R.id.ask_question_clazz_btn));
		type(ask, R.id.ask_question_content, "三角形内角和为什么是180度？");
		int[] slots = { R.id.add_question_1, R.id.add_question_2, R.id.add_question_3 };
		// Fills all three picture slots before one of them is cleared.
		for (int slot : slots) pick(ask, ask.findViewById(slot));
		// A long press clears the slot and its release opens no picker.
		View second = ask.findViewById(R.id.add_question_2);
		touch(second, MotionEvent.ACTION_DOWN, 5, 5);
		// Holding for a second makes the press long, and the next step checks that the release
		// opens no picker.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(second, MotionEvent.ACTION_UP, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(ask).getNextStartedActivity());
		submit(ask);
		waitForToast("提问成功，请耐心等待回答～");
		StubServer.Question question = lastQuestion();
		assertEquals("三角形内角和为什么是180度？", question.AskTitle);
		assertEquals("1002", question.Subject_Path);
		assertEquals(2, question.AskModel);
		// Only the two pictures left after clearing the second slot are uploaded, joined by commas
		// into ImgUrl.
		String[] pictures = question.ImgUrl.split(",");
		assertEquals(2, pictures.length);
		for (String picture : pictures) assertTrue(server.files.containsKey(picture));
		// A successful ask closes the form and opens the question's answers screen.
		Activity answers = follow(ask);
		assertTrue(ask.isFinishing());
		assertEquals("小明的问题", text(answers, R.id.title_title));
		waitFor(() -> shows(answers, "三角形内角和"));
		assertEquals(2, ((ViewGroup) row(answers, "三角形内角和").findViewById(R.id.item_chat_question_img_root)).getChildCount());
	}

	@Test
	public void askChecksBackConfirmAndPayTaskButtons() {
		login(STUDENT);
		// Opened without extras; the pay and task buttons each start their own screen.
		AskQuestion fresh = open(AskQuestion.class);
		click(fresh, R.id.ask_question_pay_btn);
		assertEquals(Pay.class.getName(), started(fresh));
		click(fresh, R.id.ask_question_task_btn);
		assertEquals(MyTask.class.getName(), started(fresh));
		// Back on an untouched form closes it without asking.
		fresh.onBackPressed();
		assertTrue(fresh.isFinishing());

		AskQuestion ask = open(AskQuestion.class);
		submit(ask);
		assertEquals("请选择学科后再提交～", ShadowToast.getTextOfLatestToast());
		// Submitting without a subject also opens the subject menu.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		chooseSubject(ask, R.id.ask_question_clazz_btn, "初中物理");
		submit(ask);
		assertEquals("提问内容不能为空～", ShadowToast.getTextOfLatestToast());
		// The count is still the server's two seeded questions, so neither refused submit reached
		// it.
		assertEquals(2, server.questions.size());
		// With a subject chosen, both the title's back button and the system back ask before
		// leaving, and cancelling keeps the form open.
		click(ask, R.id.title_back_btn);
		confirm("确定放弃提问吗？", false);
		assertFalse(ask.isFinishing());
		ask.onBackPressed();
		confirm("确定放弃提问吗？", true);
		assertTrue(ask.isFinishing());
	}

	@Test
	public void chooseTeacherSeeProfileAndAskHim() {
		login(STUDENT);
		// 张老师 has bad ratings alone.
		synchronized (server) {
			server.users.get(1003).teacher.addProperty("Good_Rate", 0);
			server.users.get(1003).teacher.addProperty("Middle_Rate", 0);
		}
		SelectTeacher select = open(SelectTeacher.class);
		waitFor(() -> shows(select, "张老师"));
		View wang = row(select, "王老师");
		// These row values come from 王老师's record on the server.
		assertEquals("初中数学,初中物理", text(wang, R.id.item_teacher_list_class));
		assertEquals("1", text(wang, R.id.item_teacher_list_answer_number));
		assertEquals("92%", text(wang, R.id.item_teacher_list_nice));
		assertEquals("在线", text(wang, R.id.item_teacher_list_offline));
		View zhang = row(select, "张老师");
		assertEquals("离线", text(zhang, R.id.item_teacher_list_offline));
		// An offline teacher cannot be asked, but the avatar still opens the profile.
		assertFalse(zhang.findViewById(R.id.item_teacher_ask_btn).isEnabled());
		assertEquals("0%", text(zhang, R.id.item_teacher_list_nice));
		assertTrue(zhang.findViewById(R.id.item_teacher_list_icon).performClick());
		Activity zhangInfo = follow(select);
		waitFor(() -> shows(zhangInfo, "南京师范大学 化学"));
		// Zero good and middle ratings show as 0% and 0分.
		assertEquals("0%", text(zhangInfo, R.id.teacher_info_agreen));
		assertEquals("0分", text(zhangInfo, R.id.teacher_info_score));

		assertTrue(wang.findViewById(R.id.item_teacher_list_icon).performClick());
		Activity info = follow(select);
		assertTrue(info instanceof TeacherInfo);
		waitFor(() -> shows(info, "华东师范大学 数学与应用数学"));
		assertEquals("王老师", text(info, R.id.teacher_info_name));
		assertEquals("数学物理都不难，多想一步就会了。", text(info, R.id.teacher_info_introduce));
		assertEquals("92%", text(info, R.id.teacher_info_agreen));
		assertEquals("9分", text(info, R.id.teacher_info_score));

		// Asking from a teacher row closes the list and opens AskQuestion aimed at that teacher.
		assertTrue(wang.findViewById(R.id.item_teacher_ask_btn).performClick());
		assertTrue(select.isFinishing());
		AskQuestion ask = (AskQuestion) follow(select);
		chooseSubject(ask, R.id.ask_question_clazz_btn, "初中物理");
		type(ask, R.id.ask_question_content, "凸透镜成像规律怎么记？");
		submit(ask);
		waitForToast("提问成功，请耐心等待回答～");
		StubServer.Question question = lastQuestion();
		// A question for one teacher is stored with AskModel 1 and that teacher's id.
		assertEquals(1, question.AskModel);
		assertEquals(1001, question.Appoint_UserID);
		// After success, a question for one teacher opens the AskTeacher chat on the new
		// question's id instead of the answers screen.
		Intent chat = shadowOf(ask).getNextStartedActivity();
		assertEquals(AskTeacher.class.getName(), chat.getComponent().getClassName());
		assertEquals(question.ID, chat.getIntExtra("askid", 0));
	}

	@Test
	public void chatWithTeacherHistoryTextPictureVoiceAndPoll() throws Exception {
		login(STUDENT);
		// Ten teacher messages, ids 3 to 12, are added to conversation 2 on top of its existing
		// ones.
		for (int id = 3; id <= 12; id++) message(id, "第" + id + "条", 2);
		AskTeacher chat = open(AskTeacher.class, intent(AskTeacher.class).putExtra("askid", 2));
		assertEquals("老师提问", text(chat, R.id.title_title));
		// The first page holds the newest 10, including 第12条; one pull brings the remaining 2 for
		// 12 in all, and the next pull finds none.
		waitFor(() -> rows(chat, R.id.chat_list) == 10);
		assertTrue(shows(chat, "第12条"));
		pull(chat, R.id.chat_list, true);
		assertEquals(12, rows(chat, R.id.chat_list));
		pull(chat, R.id.chat_list, true);
		assertEquals("没有更多的聊天记录了~", ShadowToast.getTextOfLatestToast());

		type(chat, R.id.chat_bar_edit, "谢谢老师，我明白了");
		click(chat, R.id.chat_bar_send_btn);
		waitFor(() -> shows(chat, "谢谢老师，我明白了"));
		assertEquals("", text(chat, R.id.chat_bar_edit));
		// The sent text is the 13th message and carries the student's role, 1.
		assertEquals(1, server.messages.get(12).UserRole);

		pick(chat, chat.findViewById(R.id.chat_bar_picture));
		// The picture goes out as a 14th message.
		waitFor(() -> server.messages.size() == 14);
		String picture = server.messages.get(13).Content;
		// A picture message's content is a leading marker character followed by the uploaded
		// file's server path.
		assertTrue(picture, picture.startsWith("▓/UploadFile/") && server.files.containsKey(picture.substring(1)));
		// The picture's row, recycled for the text before it, shows no picture.
		ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chat_list)).getRefreshableView();
		ListAdapter messages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> messages.getCount() == 14);
		View pictureRow = messages.getView(13, null, list);
		assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.item_im_img_root).getVisibility());
		// Passing the picture row as convertView returns the same view, and filling it with the
		// text message hides the picture area.
		assertSame(pictureRow, messages.getView(12, pictureRow, list));
		assertEquals(View.GONE, pictureRow.findViewById(R.id.item_im_img_root).getVisibility());

		// The teacher's reply is added on the server before recording starts, and the recording is
		// held until the reply shows up.
		message(500, "不客气，有问题随时问", 2);
		record(chat, () -> shows(chat, "不客气，有问题随时问"));
		waitFor(() -> server.messages.size() == 16);
		StubServer.IMMessage voice = server.messages.get(15);
		assertTrue(voice.Voice.endsWith(".mp3") && server.files.get(voice.Voice).length > 0);
		// The press lasts over two seconds, so the reported length is at least 2.
		assertTrue(voice.Voice_Length >= 2);
		// The recording holds every sample in order: the level meter took none of them.
		File raw = new File(FileUtil.getDirectory("record_tmp")).listFiles((dir, name) -> name.endsWith(".raw"))[0];
		ShortBuffer samples = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).asShortBuffer();
		// Over 16000 samples is at least one second at 16 samples a millisecond.
		assertTrue(samples.limit() > 16000);
		// Each sample is one more than the last, so no read went to anything but the recording.
		for (int i = 1; i < samples.limit(); i++) assertEquals((short) (samples.get(i - 1) + 1), samples.get(i));
		// A voice message shows its length in seconds followed by a double quote.
		waitFor(() -> shows(chat, voice.Voice_Length + "\""));
	}

	@Test
	public void chatBarChecksShortAndCancelledRecordingsAndTextOnly() {
		login(STUDENT);
		AskTeacher chat = open(AskTeacher.class, intent(AskTeacher.class).putExtra("askid", 2));
		// Conversation 2 starts with two messages on the server.
		waitFor(() -> rows(chat, R.id.chat_list) == 2);
		click(chat, R.id.chat_bar_send_btn);
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		click(chat, R.id.chat_bar_voice);
		View button = chat.findViewById(R.id.chat_bar_record_bar);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.chat_bar_edit).getVisibility());
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		// Pressing the button changes its label; releasing at once counts as too short.
		assertEquals("松开 发送", ((TextView) button).getText().toString());
		touch(button, MotionEvent.ACTION_UP, 1, 1);
		// Too short: the indicator says so, no "发送语音" progress follows, and it closes 2 s later.
		Dialog indicator = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, indicator.findViewById(R.id.record_indicator_tooshort).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(indicator.isShowing());
		// No new dialog appeared, so a too-short recording sends nothing.
		assertSame(indicator, ShadowDialog.getLatestDialog());
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		// Moving far above the button switches the indicator to its cancel area, and releasing
		// there drops the recording.
		touch(button, MotionEvent.ACTION_MOVE, -200, -200);
		indicator = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, indicator.findViewById(R.id.record_indicator_cancel_area).getVisibility());
		touch(button, MotionEvent.ACTION_UP, -200, -200);
		assertFalse(indicator.isShowing());
		assertSame(indicator, ShadowDialog.getLatestDialog());
		// A parent that takes the gesture cancels the recording.
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		indicator = ShadowDialog.getLatestDialog();
		touch(button, MotionEvent.ACTION_CANCEL, 1, 1);
		assertFalse(indicator.isShowing());
		assertEquals("按住 说话", ((TextView) button).getText().toString());
		// Leaving the window ends a recording, and back in it a press records with a new recorder.
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		indicator = ShadowDialog.getLatestDialog();
		ViewGroup bar = (ViewGroup) button.getParent();
		int place = bar.indexOfChild(button);
		// Removing the button from its bar detaches it, which closes the indicator.
		bar.removeView(button);
		assertFalse(indicator.isShowing());
		bar.addView(button, place);
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		indicator = ShadowDialog.getLatestDialog();
		assertTrue(indicator.isShowing());
		touch(button, MotionEvent.ACTION_CANCEL, 1, 1);
		assertFalse(indicator.isShowing());
		// The keyboard button swaps the text field back in place of the record button.
		click(chat, R.id.chat_bar_keyboard);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_bar_edit).getVisibility());
		assertEquals(View.GONE, button.getVisibility());

		// On an answers screen, even the asker's own, the bar is text-only: the picture and voice
		// buttons are hidden, and a forced tap on the picture button only shows a toast.
		AnswerQuestion mine = openAnswers(1, "移项时");
		assertEquals("追问", text(mine, R.id.chat_bar_send_btn));
		View picture = mine.findViewById(R.id.chat_bar_picture);
		assertEquals(View.GONE, picture.getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.chat_bar_voice).getVisibility());
		picture.performClick();
		assertEquals("只能发送文本～", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void solveTabListsFiltersOpensAnswersAndAsks() {
		login(STUDENT);
		MainFrame main = open(MainFrame.class, intent(MainFrame.class));
		click(main, R.id.main_icon_solve);
		// Both seeded questions appear before any filter is applied.
		waitFor(() -> shows(main, "解方程 2x") && shows(main, "光的折射和反射"));
		View first = row(main, "解方程 2x");
		assertEquals("小明", text(first, R.id.item_solve_question_name));
		assertEquals("初中数学", text(first, R.id.item_solve_question_clazz));
		assertEquals(1, ((ViewGroup) first.findViewById(R.id.item_solve_question_question_img_root)).getChildCount());
		// Filtering on physics drops the maths question.
		chooseSubject(main, R.id.solve_clazz_btn, "初中物理");
		waitFor(() -> !shows(main, "解方程 2x"));
		assertEquals("初中物理", text(main, R.id.solve_clazz_btn));
		View light = row(main, "光的折射和反射");
		assertTrue(light.findViewById(R.id.item_solve_question_look_answer).performClick());
		Intent look = shadowOf(main).getNextStartedActivity();
		// Looking at the answers from the solve tab passes onlyMine false and the question itself.
		assertFalse(look.getBooleanExtra("onlyMine", true));
		assertEquals(2, ((Struct.Question) look.getSerializableExtra("question")).ID);
		// The answer button opens a screen titled for answering that asker's question.
		assertTrue(light.findViewById(R.id.item_solve_question_answer).performClick());
		Activity answer = follow(main);
		assertEquals("回答 小明的问题", text(answer, R.id.title_title));
		click(main, R.id.solve_ask_btn);
		assertEquals(AskQuestion.class.getName(), started(main));
	}

	@Test
	public void answerWithTextPictureAndVoice() {
		// Logs in as a teacher who is not the asker, so no adopt button is shown.
		login("13900001002");
		AnswerQuestion screen = openAnswers(1, "移项时 3 要变号");
		assertEquals("小明的问题", text(screen, R.id.title_title));
		assertEquals("回答", text(screen, R.id.chat_bar_send_btn));
		assertEquals(View.GONE, row(screen, "移项时").findViewById(R.id.item_chat_answer_good_answer_btn).getVisibility());
		type(screen, R.id.chat_bar_edit, "两边同时减 3，再除以 2");
		click(screen, R.id.chat_bar_send_btn);
		waitFor(() -> shows(screen, "两边同时减 3，再除以 2"));
		// The new text answer comes second on the server and raises the question's answer count to
		// 2.
		assertEquals(1002, server.answers.get(1).AnswerUserID);
		assertEquals(2, server.question(1).AnswerCount);

		pick(screen, screen.findViewById(R.id.chat_bar_picture));
		waitFor(() -> server.answers.size() == 3);
		// A picture answer stores the uploaded file's path in ImgUrl.
		assertTrue(server.files.containsKey(server.answers.get(2).ImgUrl));

		// The condition always holds, so the recording lasts just over two seconds.
		record(screen, () -> true);
		waitFor(() -> server.answers.size() == 4);
		StubServer.Answer voice = server.answers.get(3);
		assertTrue(voice.Voice.endsWith(".mp3") && server.files.get(voice.Voice).length > 0);
		assertTrue(voice.Voice_Length >= 2);
		waitFor(() -> shows(screen, voice.Voice_Length + "\""));
		// Not the asker: answers stand on the right.
		View icon = ((ViewGroup) row(screen, voice.Voice_Length + "\"")).findViewById(R.id.item_chat_answer_voice);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ((ViewGroup) icon).getChildAt(0).getLayoutParams())
				.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
	}

	@Test
	public void askerFollowsUpAndAdoptsTheBestAnswer() {
		login(STUDENT);
		AnswerQuestion screen = openAnswers(1, "移项时");
		type(screen, R.id.chat_bar_edit, "那 x 等于几？");
		click(screen, R.id.chat_bar_send_btn);
		waitFor(() -> shows(screen, "那 x 等于几？"));
		// The asker's text becomes a follow-up added to the question's content, not a new answer.
		assertTrue(server.question(1).AskContent.contains("那 x 等于几？"));
		View adopt = row(screen, "移项时").findViewById(R.id.item_chat_answer_good_answer_btn);
		assertTrue(adopt.performClick());
		// Cancelling the confirm changes nothing; confirming marks the question solved and the
		// answer adopted, closes the screen and opens MyQuestions.
		confirm("确认采纳最佳答案？", false);
		assertTrue(adopt.performClick());
		confirm("确认采纳最佳答案？", true);
		waitFor(screen::isFinishing);
		assertEquals(1, server.question(1).State);
		assertEquals(1, server.answers.get(0).IsTrue);
		assertEquals(MyQuestions.class.getName(), started(screen));
	}

	@Test
	public void closedQuestionsTakeNoAnswers() {
		login("13900001002");
		AnswerQuestion screen = openAnswers(1, "移项时");
		// The question is closed on the server after the screen has opened, so the screen still
		// offers to answer and the server refuses.
		server.question(1).State = 1;
		type(screen, R.id.chat_bar_edit, "x = 4");
		click(screen, R.id.chat_bar_send_btn);
		waitForToast("问题已解决，不能再回答");
		assertEquals(1, server.answers.size());
		// With an adopted answer, reopening shows no chat bar, a solved tip on the question, and a
		// tip on the adopted answer.
		server.answers.get(0).IsTrue = 1;
		AnswerQuestion closed = openAnswers(1, "移项时");
		assertEquals(0, ((ViewGroup) closed.findViewById(R.id.answer_question_bar_root)).getChildCount());
		assertEquals("已解决", text(row(closed, "解方程 2x"), R.id.item_chat_question_tip));
		assertEquals(View.VISIBLE, row(closed, "移项时").findViewById(R.id.item_chat_answer_tip).getVisibility());
	}

	@Test
	public void myQuestionsPageAndOpen() {
		login(STUDENT);
		// Nine English questions, ids 201 to 209, join the student's two seeded ones for 11 in
		// all.
		for (int i = 1; i <= 9; i++) {
			StubServer.Question question = new StubServer.Question();
			question.ID = 200 + i;
			question.AskUserID = 2001;
			question.AskName = "小明";
			question.AskTitle = "英语问题" + i;
			question.Subject_Path = "1003";
			question.CreateTime = date();
			server.questions.add(question);
		}
		MyQuestions mine = open(MyQuestions.class);
		// The first page holds 10, newest first, so 英语问题9 is on it and the eleventh is not.
		waitFor(() -> rows(mine, R.id.my_questions_list) == 10);
		View newest = row(mine, "英语问题9");
		assertEquals("初中英语", text(newest, R.id.item_my_question_clazz));
		assertEquals("未解决", text(newest, R.id.item_my_question_state));
		assertEquals("0回答", text(newest, R.id.item_my_question_answer_num));
		// A page that fails to come is asked for again by the next pull.
		synchronized (server) {
			// A null entry makes the server fail the next page request, which shows the failure
			// toast.
			server.questions.add(null);
		}
		pull(mine, R.id.my_questions_list, false);
		assertEquals("获取问题失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			server.questions.remove(null);
		}
		// After the failure the next pull asks for the same page again and gets the eleventh row.
		pull(mine, R.id.my_questions_list, false);
		assertEquals(11, rows(mine, R.id.my_questions_list));
		pull(mine, R.id.my_questions_list, false);
		assertEquals("没有更多问题了", ShadowToast.getTextOfLatestToast());
		assertEquals("1回答", text(row(mine, "解方程 2x"), R.id.item_my_question_answer_num));
		// A question open to everyone opens its answers screen; 光的折射和反射, aimed at one teacher,
		// opens the AskTeacher chat on its id.
		tap(mine, "解方程 2x");
		assertEquals(1, ((Struct.Question) shadowOf(mine).getNextStartedActivity().getSerializableExtra("question")).ID);
		tap(mine, "光的折射和反射");
		Intent chat = shadowOf(mine).getNextStartedActivity();
		assertEquals(AskTeacher.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("askid", 0));
		// Pulling down reloads from the first page, so the count drops back to 10 and the new
		// state shows.
		server.question(209).State = 1;
		pull(mine, R.id.my_questions_list, true);
		assertEquals(10, rows(mine, R.id.my_questions_list));
		assertEquals("已解决", text(row(mine, "英语问题9"), R.id.item_my_question_state));
	}

	@Test
	public void myAnswersEmptyPagedAndOpen() {
		login(STUDENT);
		// The student has no answers, so the empty view replaces the list.
		MyAnswers none = open(MyAnswers.class);
		waitFor(() -> none.findViewById(R.id.no_data_root).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.my_questions_list).getVisibility());

		login("13900001001");
		// Ten answers to question 2 plus the teacher's seeded answer to question 1 make 11, one
		// more than a page.
		for (int i = 1; i <= 10; i++) answer(300 + i, 2, 1001, "王老师", "折射第" + i + "讲");
		MyAnswers mine = open(MyAnswers.class);
		waitFor(() -> rows(mine, R.id.my_questions_list) == 10);
		View newest = row(mine, "折射第10讲");
		// Each row shows the question being answered as well as the answer.
		assertEquals("老师，光的折射和反射怎么区分？", text(newest, R.id.item_my_question_content));
		assertEquals("初中物理", text(newest, R.id.item_my_answer_clazz));
		pull(mine, R.id.my_questions_list, false);
		assertEquals(11, rows(mine, R.id.my_questions_list));
		pull(mine, R.id.my_questions_list, false);
		assertEquals("没有更多回答了", ShadowToast.getTextOfLatestToast());
		// Opening the answer's question as its answerer gives the 回答 button rather than 追问.
		tap(mine, "移项时");
		Activity question = follow(mine);
		waitFor(() -> shows(question, "解方程 2x"));
		assertEquals("小明的问题", text(question, R.id.title_title));
		assertEquals("回答", text(question, R.id.chat_bar_send_btn));
	}

	/** The page the pager shows most of. */
	private static NetPhotoView page(ViewPager pager) {
		// Picks the child whose left edge is closest to the pager's scroll position, which is the
		// page mostly in view.
		View shown = pager.getChildAt(0);
		for (int i = 1; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (Math.abs(child.getLeft() - pager.getScrollX()) < Math.abs(shown.getLeft() - pager.getScrollX())) shown = child;
		}
		return (NetPhotoView) shown;
	}

	private static float[] matrix(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * Builds a two-finger event at y 200 with the fingers placed evenly around x 160: a spread of
	 * 100 puts them at 60 and 260.
	 */
	private static MotionEvent fingers(int action, float spread) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (i == 0 ? -spread : spread);
			coords[i].y = 200;
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void picturesSwipeTurnZoomAndShowLocally() throws Exception {
		login(STUDENT);
		// Two pictures on the question, and an inline image in its text that is tapped later.
		server.question(1).ImgUrl = "/UploadFile/tq/fig1.jpg,/images/about.jpg";
		server.question(1).AskContent = "<img src=\"/images/2014/xlogo.png\"/>";
		AnswerQuestion screen = openAnswers(1, "移项时");
		View question = row(screen, "解方程 2x");
		// Tapping the second picture opens the viewer on item 1.
		assertTrue(((ViewGroup) question.findViewById(R.id.item_chat_question_img_root)).getChildAt(1).performClick());
		PictureViewer viewer = (PictureViewer) follow(screen);
		assertEquals("图片浏览", text(viewer, R.id.title_title));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.picture_viewpager);
		assertEquals(1, pager.getCurrentItem());
		// Dragging right from 60 to 300 turns back to item 0.
		touch(pager, MotionEvent.ACTION_DOWN, 60, 200);
		for (int x = 80; x <= 300; x += 20) touch(pager, MotionEvent.ACTION_MOVE, x, 200);
		touch(pager, MotionEvent.ACTION_UP, 300, 200);
		assertEquals(0, pager.getCurrentItem());
		NetPhotoView photo = page(pager);
		// The photo is loaded over the network, and turning and zooming wait for its bitmap.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

		click(viewer, R.id.picture_viewer_turn_right);
		float[] turned = matrix(photo);
		// A quarter turn right gives a rotation whose cosine, the x scale, is 0 and whose x skew,
		// minus the sine, is negative; turning left restores an unrotated fit.
		assertEquals(0, turned[Matrix.MSCALE_X], 0.001);
		assertTrue(turned[Matrix.MSKEW_X] < 0);
		click(viewer, R.id.picture_viewer_turn_left);
		float fit = matrix(photo)[Matrix.MSCALE_X];
		assertEquals(0, matrix(photo)[Matrix.MSKEW_X], 0.001);
		touch(photo, MotionEvent.ACTION_DOWN, 60, 200);
		// Second finger down at pointer index 1, then the spread grows from 100 to 200 on each
		// side, doubling the distance between the fingers.
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		for (int spread = 120; spread <= 200; spread += 20) photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, spread));
		photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		touch(photo, MotionEvent.ACTION_UP, 10, 200);
		// The pinch must enlarge the photo by more than half of its fitted scale.
		assertTrue(matrix(photo)[Matrix.MSCALE_X] > fit * 1.5);

		TextView text = (TextView) question.findViewById(R.id.item_chat_question_text);
		// Inline images are saved as the md5 of their source path plus .png in the html-tmp
		// folder.
		String local = FileUtil.getDirectory("html-tmp") + StringUtil.md5("/images/2014/xlogo.png") + ".png";
		waitFor(() -> new File(local).exists());
		ClickableSpan[] tapped = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		// Tapping the inline image opens PictureViewer on the saved local file, whose bytes match
		// the server's.
		tapped[0].onClick(text);
		// Robolectric's legacy graphics can't decode a file: URI, so the local viewer is not opened.
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(PictureViewer.class.getName(), shown.getComponent().getClassName());
		assertTrue(shown.getBooleanExtra("isLocal", false));
		assertArrayEquals(new String[] { local }, shown.getStringArrayExtra("imgURLs"));
		assertArrayEquals(server.files.get("/images/2014/xlogo.png"), Files.readAllBytes(Path.of(local)));
	}

	@Test
	public void voiceDownloadsShowsItsLengthPlaysAndPauses() {
		login(STUDENT);
		// A 2048-byte voice file on the server, attached to a new answer with no text and a length
		// of 5 seconds.
		server.files.put("/UploadFile/voice/7.mp3", new byte[2048]);
		StubServer.Answer spoken = answer(300, 1, 1001, "王老师", null);
		spoken.Voice = "/UploadFile/voice/7.mp3";
		spoken.Voice_Length = 5;
		// The player can't read the file at first.
		boolean[] corrupt = { true };
		// While corrupt is set, the player gets no media info and fails; afterwards it sees a 5000
		// ms file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> corrupt[0] ? null : new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the latest player, so state checks follow the player the screen
		// creates.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
		AnswerQuestion screen = openAnswers(1, "移项时");
		waitFor(() -> shows(screen, "5\""));
		// The voice is downloaded into the voice folder under its server path with slashes turned
		// into underscores.
		assertEquals(2048, new File(FileUtil.getDirectory("voice") + "_UploadFile_voice_7.mp3").length());
		ViewGroup voice = (ViewGroup) row(screen, "5\"").findViewById(R.id.item_chat_answer_voice);
		ImageView icon = (ImageView) voice.getChildAt(0);
		// The asker sees answers on the left.
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) icon.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		// The first tap fails with a toast, ends the player, and leaves the icon on its still
		// frame.
		assertTrue(voice.performClick());
		assertEquals("播放mp3失败~", ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
		assertEquals(R.drawable.left_voice_anim_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The next tap tries the file again.
		corrupt[0] = false;
		// Taps toggle between playing with the icon animating and paused with the animation
		// stopped.
		assertTrue(voice.performClick());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
		assertTrue(voice.performClick());
		assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
		assertFalse(((AnimationDrawable) icon.getDrawable()).isRunning());
		assertTrue(voice.performClick());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// After six seconds the 5-second clip has finished, the player has ended, and the icon is
		// back on its still frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
		assertEquals(R.drawable.left_voice_anim_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
