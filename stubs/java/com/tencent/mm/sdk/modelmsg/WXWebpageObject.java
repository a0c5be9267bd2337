// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: WXWebpageObject.
package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's webpage share object (see WXAPIFactory).
 */
public class WXWebpageObject {
	public String webpageUrl;
}
