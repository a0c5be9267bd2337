// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: PayResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's pay response (see WXAPIFactory).
 */
public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return PayReq.COMMAND_TYPE;
	}
}
