/*
 * Runs once the splash delay ends and sends the user on: to Welcome while the firstLauncher
 * setting is missing or true, to MainFrame otherwise, finishing Splash in both cases.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaldarex.homework.ConfigStore;

/**
 * 欢迎界面Handler
 */
class SplashHandler implements Handler.Callback {
	final Splash activity;

	SplashHandler(Splash splash) {
		this.activity = splash;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean handleMessage(Message msg) {
		// Left with back during the delay: the app stays closed.
		if (activity.isFinishing()) return true;

		// 淡入淡出 效果
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		// 判断启动引导页面是否第一次运行
		boolean isFirstLaunch = ConfigStore.getInstance().getBoolean(
				"firstLauncher", true);
		// The flag defaults to true, so a fresh install sees Welcome; nothing here sets it to
		// false.
		if (isFirstLaunch) {
			activity.startActivity(new Intent(activity, Welcome.class));
			activity.finish();
		} else {
			activity.startActivity(new Intent(activity, MainFrame.class));
			activity.finish();
		}
		return true;
	}
}
