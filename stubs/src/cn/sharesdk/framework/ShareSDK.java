// Stand-in for the ShareSDK social sharing library, which can't be had here: platforms are
// known by name and a share is kept as the last one (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK() {
		started = false;
	}

	public static Platform getPlatform(Context context, String name) {
		return started ? new Platform(name) : null;
	}
}
