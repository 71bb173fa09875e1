// Stand-in for Baidu's page analytics (com.baidu.mobstat), which can't be had here: it only
// counts the pages resumed and paused.
package com.baidu.mobstat;

import android.content.Context;

public class f {
	public static int resumed;
	public static int paused;

	public static void a(Context context) {
		resumed++;
	}

	public static void b(Context context) {
		paused++;
	}
}
