package com.zaldarex.homework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.activity.BaseActivity;
import com.zaldarex.homework.activity.Login;
import com.zaldarex.homework.net.LruImageCache;
import com.zaldarex.homework.net.NetHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each job against the stand-in server, in the app as its manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	protected StubServer server;
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.reset();
		// Singletons that hold the previous test's Application.
		setStatic(ConfigStore.class, "instance", new ConfigStore());
		// The old NetHelper's image loader may wait for a post the last test's looper dropped.
		Field net = NetHelper.class.getDeclaredField("instance");
		net.setAccessible(true);
		if (net.get(null) != null) requestQueue().stop();
		net.set(null, null);
		setStatic(LruImageCache.class, "instance", null);
		AppCache.user = null;
		AppCache.yuDian = null;
		AppCache.userExtra = null;
		AppCache.userInfo = null;
	}

	@After
	public void closeScreens() {
		BaseActivity.finishAll();
		// Destroyed screens leave no window that a late reply could lay out in the next test.
		for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
		opened.clear();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		opened.add(controller);
		return controller.setup().get();
	}

	/** Opens the activity the given one started last, as Android would. */
	protected static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
			return open(type, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the pair into a new Login screen and taps log in; returns the screen. */
	protected static Login logIn(String userName, String password) {
		Login login = open(Login.class);
		type(login, R.id.login_username, userName);
		type(login, R.id.login_password, password);
		click(login, R.id.login_login_btn);
		return login;
	}

	/** Logs 小明 in through the Login screen. */
	protected void loginStudent() {
		logIn("13800000001", "123456");
		waitFor(() -> AppCache.user != null);
	}

	private static RequestQueue requestQueue() throws Exception {
		Field queue = NetHelper.class.getDeclaredField("queue");
		queue.setAccessible(true);
		return (RequestQueue) queue.get(NetHelper.getInstance());
	}

	/** Runs the main looper until this test's requests (its NetHelper is new) have had their replies. */
	protected static void waitForNet() throws Exception {
		Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
		current.setAccessible(true);
		Set<?> pending = (Set<?>) current.get(requestQueue());
		waitFor(() -> {
			synchronized (pending) {
				return pending.isEmpty();
			}
		});
	}

	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Pulls the list down from its top or up from its end, and waits for the reply. */
	protected static void pull(Activity screen, int id, boolean down) {
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(id);
		ListView list = view.getRefreshableView();
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = down ? 40 : -40;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, x, y + step * i);
		touch(view, MotionEvent.ACTION_UP, x, y + step * 10);
		waitFor(() -> !view.isRefreshing());
	}
}
