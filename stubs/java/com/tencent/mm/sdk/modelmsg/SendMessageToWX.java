// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: SendMessageToWX.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's share request (see WXAPIFactory).
 */
public class SendMessageToWX {
	public static final int COMMAND_TYPE = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return COMMAND_TYPE;
		}
	}
}
