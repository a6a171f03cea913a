// Stand-in for Umeng's MobclickAgent (usage statistics): a plain stand-in that only logs the
// session start and end of each screen; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
