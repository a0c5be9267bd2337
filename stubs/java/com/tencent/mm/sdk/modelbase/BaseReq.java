// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: BaseReq.
package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base class (see WXAPIFactory).
 */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
