// Stand-in for the WeChat SDK (share and pay), see WXAPIFactory: PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's pay request (see WXAPIFactory: the stand-in answers unpaid).
 */
public class PayReq extends BaseReq {
	public static final int COMMAND_TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return COMMAND_TYPE;
	}
}
