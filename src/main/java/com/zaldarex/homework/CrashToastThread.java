/*
 * Shows the crash toast from a new thread, which needs its own Looper. Looper.loop then blocks, so
 * the thread runs until the process is killed.
 */
package com.zaldarex.homework;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {

	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		// 使用Toast来提示用户
		Looper.prepare();
		Toast.makeText(crashHandler.context, "很抱歉，程序出现异常，即将重新启动。", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
