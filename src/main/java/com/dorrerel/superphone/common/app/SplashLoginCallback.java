/*
 * Handles the login result delivered to the splash screen. It first drops the "public" database on
 * every call. It then reads "status" and "errno" from the result map. Only when status is 200 and
 * errno is 0 does it reset "isShowFriend", start SaveUserInfoTask, store the SIP account and close
 * the splash screen.
 */
package com.dorrerel.superphone.common.app;

import com.milenex.audio.SipManager;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.user.login.SaveUserInfoTask;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录成功回调
 */
class SplashLoginCallback implements EventCallback {

    final SplashActivity activity;

    SplashLoginCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    /**
     * The four-argument event form is ignored.
     */
    @Override
    public void onEvent(int eventType, Object first,
            Object second, Object third) {

    }

    @Override
    public void onEvent(int eventType, Object result) {
        try {
            // Failures here are swallowed, so the result is still processed.
            SuperphoneApplication.getInstance().deleteDatabase("public");
        } catch (Exception e) {
        }
        // The result must be a map. A null result throws at the first get below.
        Map map = (HashMap) result;
        int status;
        if (map.get("status") != null) {
            status = ((Integer) map.get("status")).intValue();
        } else {
            // -2 marks a missing key, so a result lacking status or errno never counts as success.
            // For example, {status: 200} alone gives errno -2, and nothing happens.
            status = -2;
        }

        int errno;
        if (map.get("errno") != null) {
            errno = ((Integer) map.get("errno")).intValue();
        } else {
            errno = -2;
        }

        if ((status == 200) && (errno == 0)) {
            PrefsStore prefs = new PrefsStore(
                    this.activity);
            prefs.putBoolean2("isShowFriend",
                    Boolean.valueOf(false));

            // A missing "usinfo" entry leaves userInfo null, which then throws at saveAccount.
            UserInfo userInfo = (UserInfo) map.get("usinfo");

            HashMap map1 = new HashMap();
            map1.put("info", userInfo);
            // The user info is wrapped in a one-element map array under the key "info".
            new SaveUserInfoTask(this.activity).startTask(new Map[]{map1});

            SipManager
                    .getInstance()
                    .saveAccount(userInfo.getLoginUserName(),
                            userInfo.getUserCountry(),
                            userInfo.getUserPassword(),
                            userInfo.getUserToken(),
                            userInfo.getUserId(), true);

            // The title bar is set up before the activity finishes.
            this.activity.initTitleBar();
            this.activity.finish();
        }

    }
}
