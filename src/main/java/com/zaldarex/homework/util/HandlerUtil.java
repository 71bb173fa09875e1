/*
 * Posts messages to a Handler.Callback on the main thread from any thread. Each call builds a new
 * Handler on the main looper around the given callback, so handleMessage runs on the UI thread
 * with the given what code.
 */
package com.zaldarex.homework.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HandlerUtil {

	/** post空消息 */
	public static void postEmptyMessage(int what, Handler.Callback callback) {
		Handler handler = new Handler(Looper.getMainLooper(), callback);
		handler.sendEmptyMessage(what);
	}

	/** post空消息(延迟) */
	public static void postEmptyMessageDelayed(int what, int delayMillis, Handler.Callback callback) {
		Handler handler = new Handler(Looper.getMainLooper(), callback);
		// delayMillis is counted from this call; the message still goes to the main looper.
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	/** post消息 */
	public static void postMessage(int what, Object object, Handler.Callback callback) {
		Handler handler = new Handler(Looper.getMainLooper(), callback);
		// obtainMessage takes a Message from the pool and sets its what and obj fields, so the
		// callback reads the payload from msg.obj.
		Message message = handler.obtainMessage(what, object);
		handler.sendMessage(message);
	}
}
