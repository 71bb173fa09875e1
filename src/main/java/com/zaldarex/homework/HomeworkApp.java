/*
 * Application entry point that publishes itself through a static getter and installs the crash
 * handler when created. requireLogin reports whether AppCache holds a user.
 */
package com.zaldarex.homework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zaldarex.homework.activity.BaseActivity;
import com.zaldarex.homework.activity.Login;
import com.zaldarex.homework.util.DialogUtil;

public class HomeworkApp extends Application {

	private static HomeworkApp instance;

	public static HomeworkApp getInstance() {

		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		HomeworkApp.instance = this;
		CrashHandler.getInstance().init(this.getApplicationContext());
	}

	/**
	 * Returns the login state in every case. Only with redirect true and no user does it show a
	 * toast and open Login from the top activity; with no activity on top, nothing opens.
	 */
	public boolean requireLogin(boolean redirect) {
		if (AppCache.user == null && redirect) {
			Activity context = BaseActivity.getTopActivity();
			if (context != null) {
				DialogUtil.showToast("您尚未登录，赶紧登录吧~");
				context.startActivity(new Intent(context, Login.class));
			}
		}
		return AppCache.user != null;
	}
}
