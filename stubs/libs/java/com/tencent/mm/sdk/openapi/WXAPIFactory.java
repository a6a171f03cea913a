// Stand-in for the WeChat SDK's WXAPIFactory: a plain stand-in whose IWXAPI records the app id it
// is registered with and reports success; WeChat itself is never contacted.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {
		private String appId;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			Log.d("WXAPIFactory", "registerApp " + appId);
			return true;
		}
	}
}
