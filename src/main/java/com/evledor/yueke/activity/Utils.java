package com.evledor.yueke.activity;

import android.os.SystemClock;

public class Utils {

	private static long lastClickTime;

	/**
	 * 距上一次调用不到 500 毫秒时返回 true，调用方忽略这次点击
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long interval = time - lastClickTime;
		lastClickTime = time;
		return interval >= 0 && interval < 500;
	}

}
