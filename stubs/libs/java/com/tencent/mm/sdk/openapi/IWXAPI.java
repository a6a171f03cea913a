// Stand-in for the WeChat SDK's IWXAPI: the handle the app registers its app id with.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
