/*
 * Shows a non-cancellable wait dialog held by the activity while registration runs, then reads the
 * result map in onPostExecute. A status of 200 with errno "0" does several things: it stores the
 * new user's flags and details, saves the SIP account, opens the main screen and closes the
 * activity. Any other answer shows the server's message, or a network error toast. The dialog is
 * dismissed in finally, so it goes away even if the handling throws.
 */
package com.dorrerel.superphone.user.view;

import android.app.Activity;
import android.text.TextUtils;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.user.login.LoginApi;
import com.dorrerel.superphone.user.login.SaveUserInfoTask;
import com.dorrerel.superphone.user.model.UserInfo;

import org.apache.http.HttpStatus;

import java.util.HashMap;
import java.util.Map;

class ForeignRegisterTask extends AsyncTaskBase<Void, Map<String, Object>> {

    final Verification4ForeignActivity activity;
    
    ForeignRegisterTask(Verification4ForeignActivity aActivity){
        super();
        activity = aActivity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog = new WaitDialog(activity);
        activity.loadingDialog.setCancelable(false);
        activity.loadingDialog.setCanceledOnTouchOutside(false);
        activity.loadingDialog.showMessage(activity.getString(R.string.register_validating));
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        try{
            Integer status = (Integer)result.get("status");
            // A missing status becomes -2, which never equals 200, so it always falls into the
            // error toast.
            Integer code = (status == null) ? -2 : status;
            
            String errno = (String)result.get("errno");
            // Both conditions must hold; a 200 with any other errno still shows the server's
            // content.
            if(HttpStatus.SC_OK == code.intValue() && "0".equals(errno)){
                AppUtils.logUmengEvent(3, "");
                
                PrefsStore prefsStore = new PrefsStore(activity);
                prefsStore.putBoolean2("login_out", false);
                prefsStore.putBoolean2("isShowFriend", false);
                prefsStore.putBoolean2("already_set_pwd", false);
                // Stored as the current time plus 259200000 ms (72 hours).
                prefsStore.putLong2("tip_openvip_time", System.currentTimeMillis() + 259200000L);
                
                UserInfo usinfo = (UserInfo)result.get("usinfo");

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("info", usinfo);
                new SaveUserInfoTask(activity).execute(params);
                LoginApi.saveUserInfo(usinfo);
                
                // Registers the account with the SIP engine, using the returned user info, before
                // the main screen opens.
                SipManager.getInstance().saveAccount(usinfo.getLoginUserName(), usinfo.getUserCountry(), usinfo.getUserPassword(), 
                        usinfo.getUserToken(), usinfo.getUserId(), true);
                IntentLauncher.openMainWithUser((Activity) activity, (String) null, (String) null);
                
                activity.finish();
            }else{
                String msg = (String)result.get("content");
                activity.showLongCenterToast(TextUtils.isEmpty(msg) ? activity.getString(R.string.network_ungeilivale) : msg);
            }
        }finally{
            // Cleared to null, so a later task builds a fresh dialog.
            if(activity.loadingDialog != null){
                activity.loadingDialog.cancel();
                activity.loadingDialog = null;
            }
        }
    }
    
}
