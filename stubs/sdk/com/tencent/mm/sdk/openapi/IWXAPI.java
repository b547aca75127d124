package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API handle: only registration, which talks to no WeChat app.
 */
public interface IWXAPI {
	boolean registerApp(String appId);
}
