/*
 * Handles WeChat SDK callbacks: onCreate registers the API, hands the launch intent to this
 * handler and finishes, and onNewIntent passes later intents on. A response with errCode 0 runs
 * WechatShareRunnable on the UI thread; other codes and every request type are ignored.
 */
package com.dorrerel.superphone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "", true);
        wxApi.registerApp("");
        wxApi.handleIntent(getIntent(), this);
        // Finish is requested right after dispatch, so the activity never stays on screen.
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch(req.getType()){
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
    	switch(resp.errCode){
    	case 0:
    		runOnUiThread(new WechatShareRunnable(this));
    		break;
    	default:
    		break;
    	}
    }

}
