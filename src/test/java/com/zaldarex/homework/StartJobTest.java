/*
 * Drives the first-launch path through the real activities. Splash starts nothing until the main
 * looper idles 2000 ms, then it opens Welcome and is finishing. On Welcome the enter button is
 * visible only on pager page 1, and clicking it opens MainFrame and stores firstLauncher as false.
 * After that, a fresh Splash goes straight to MainFrame.
 */
package com.zaldarex.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldarex.homework.activity.MainFrame;
import com.zaldarex.homework.activity.Splash;
import com.zaldarex.homework.activity.Welcome;

import org.junit.Test;

import java.time.Duration;

public class StartJobTest extends JobTestBase {

	@Test
	public void firstLaunchShowsTheGuideOnceThenTheMainFrame() {
		Activity splash = open(Splash.class);
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Activity welcome = follow(splash);
		assertTrue(welcome instanceof Welcome);
		assertTrue(splash.isFinishing());

		View enter = welcome.findViewById(R.id.welcome_enter_btn);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.GONE, enter.getVisibility());
		// Returns to page 1 so the enter button is visible again when it is clicked.
		pager.setCurrentItem(1);
		enter.performClick();
		assertTrue(follow(welcome) instanceof MainFrame);
		assertFalse(ConfigStore.getInstance().getBoolean("firstLauncher", true));

		Activity again = open(Splash.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(follow(again) instanceof MainFrame);
	}
}
