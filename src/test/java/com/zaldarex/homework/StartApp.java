package com.zaldarex.homework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaldarex.homework.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, launches the app as its manifest does
 * (HomeworkApp, then Splash), follows each screen it opens and prints it. In NATIVE graphics mode
 * (-Drobolectric.graphicsMode=NATIVE, x86-64 only) it also writes a PNG of each screen.
 * Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
		for (int step = 0; activity != null && step < 4; step++) {
			show(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			ViewPager guide = (ViewPager) activity.findViewById(R.id.welcome_pager);
			if (guide != null) {
				// Swipes to the guide's last page, where the enter button shows, and taps it.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				show(activity);
				activity.findViewById(R.id.welcome_enter_btn).performClick();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			activity = next == null ? null : (Activity) Robolectric
					.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	private static void show(Activity activity) throws Exception {
		TextView title = (TextView) activity.findViewById(R.id.title_title);
		String name = activity.getClass().getSimpleName();
		System.out.println("Screen: " + name + (title != null ? " \"" + title.getText() + "\"" : ""));
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			return; // a LEGACY canvas draws nothing
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
