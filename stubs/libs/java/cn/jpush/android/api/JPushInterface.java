// Stand-in for JPush's JPushInterface (push messages): a plain stand-in that keeps the settings it
// is given and logs them; no push service is contacted.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	private static boolean debugMode;
	private static String alias;
	private static Set<String> tags;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init");
		}
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		Log.d(TAG, "alias=" + alias + " tags=" + tags);
	}
}
