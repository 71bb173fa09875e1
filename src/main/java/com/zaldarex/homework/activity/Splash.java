/*
 * Shows a full-screen splash image, starts the auto-login thread, and after 2000 ms posts message
 * 0 to a SplashHandler built on this activity.
 */
package com.zaldarex.homework.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.zaldarex.homework.AutoLoginThread;
import com.zaldarex.homework.R;
import com.zaldarex.homework.util.BitmapUtils;
import com.zaldarex.homework.util.HandlerUtil;

public class Splash extends BaseActivity {

	private Bitmap			bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, as window features cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		ImageView imageView = (ImageView)this.findViewById(R.id.splash_background);
		// Kept in a field so onDestroy can recycle the bitmap when the screen goes away.
		bitmap = BitmapUtils.decodeResource(this, R.drawable.splash);
		imageView.setImageBitmap(bitmap);

		new AutoLoginThread().start();
		HandlerUtil.postEmptyMessageDelayed(0, 2000, new SplashHandler(this));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtils.recycle(bitmap);
	}
}
