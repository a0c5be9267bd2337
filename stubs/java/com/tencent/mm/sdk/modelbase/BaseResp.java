// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: BaseResp.
package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's response base class (see WXAPIFactory). errCode 0 is success, -2
 * the user's cancel.
 */
public class BaseResp {
	public int errCode;
}
