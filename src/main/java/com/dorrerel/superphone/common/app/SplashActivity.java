/*
 * Decides where a launch goes and then always finishes itself. A first run sets the start flags
 * and opens the introduction. Later runs first call initContentView, which reads the newest saved
 * account from the public database and, if one exists, starts a background login that reports to
 * SplashLoginCallback. If no account is found and there is no stored username or a logout flag is
 * set, the login screen opens. Otherwise the introduction may open, or the main screen opens with
 * the deep-link phone and userid.
 */
package com.dorrerel.superphone.common.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.user.login.LoginCallbackTask;
import com.dorrerel.superphone.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity{
    /**
     * Holds this activity and is passed to the login task started from initContentView.
     */
    private EventCallback loginCallback = new SplashLoginCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefsStore store = new PrefsStore(this);
        boolean oneAppStart = store.getBoolean("isOneAppStart");
        if (oneAppStart) {
            // initContentView runs first on every non-first start, so a saved account starts its
            // login even when a later branch is taken.
            if (initContentView() == null && (StringUtils.isEmpty(store.getString("username"))
                    || store.getBoolean("login_out"))) {
                String phone = store.getString("username");
                String cc = store.getString("password");
                // Passes the stored username and password preference values to the login screen.
                IntentLauncher.openLoginWithPassword(this, phone, cc, null, false);
            } else if (store.getBooleanDefaultTrue("isShowIntroduce")) {
                store.putBoolean2("isShowIntroduce", false);
                IntentLauncher.openIntroduce(this);
            } else {
                initTitleBar();
            }
        } else {
            // Marks the first start as done and the introduction as seen before opening it.
            store.putBoolean2("isOneAppStart", true);
            store.putBoolean2("isShowIntroduce", false);
            IntentLauncher.openIntroduce(this);
        }
        // Every branch ends the splash screen; the screen just opened takes over.
        finish();
    }

    final void initTitleBar() {
        // Both values stay null when the launch has no data URI. MainFragmentActivity reads them
        // back from extras and shows its dialog only when both are non-empty.
        Intent intent = this.getIntent();
        String phone = null;
        String userId = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                phone = uri.getQueryParameter("phone");
                userId = uri.getQueryParameter("userid");
            }
        }
        IntentLauncher.openMainWithUser(this, userId, phone);
    }

    public UserInfo initContentView() {
        UserInfo userInfo = null;
        // Checking the file first means openOrCreateDatabase only opens an existing public
        // database.
        if (SuperphoneApplication.getInstance().getDatabasePath("public").exists()) {
            SQLiteDatabase db = getApplication().openOrCreateDatabase("public", Context.MODE_PRIVATE, null);
            if (db != null) {
                Cursor cursor = null;
                try {
                    // Ordered by d9 descending with the limit "0,1", so at most the single newest
                    // row is read.
                    cursor = db.query("ext1_table_3",
                            new String[]{"d1", "d5", "d12"}, null, null, null, null, "d9 DESC", "0,1");
                    if (cursor != null && cursor.getCount() > 0) {
                        if (cursor.moveToNext()) {
                            String mobile = cursor.getString(cursor.getColumnIndex("d1"));
                            String pwd = cursor.getString(cursor.getColumnIndex("d5"));
                            String countryCode = cursor.getString(cursor.getColumnIndex("d12"));
                            userInfo = new UserInfo();
                            userInfo.setLoginUserName(mobile);
                            userInfo.setUserCountry(countryCode);
                            userInfo.setUserPassword(pwd);

                            Map<String,Object> params = new HashMap<>();
                            params.put("mobile",mobile);
                            params.put("countryCode",countryCode);
                            params.put("pwd",pwd);
                            // Clears the logout flag before the login task starts.
                            new PrefsStore(this).putBoolean2("login_out", false);
                            new LoginCallbackTask(loginCallback).executeTask(params);
                        }
                    }
                } catch (Exception e) {
                    // A failed read leaves the result as it is.
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Both the cursor and the database are closed whether the read succeeded or
                    // not.
                    db.close();
                }
            }
        }
        return userInfo;
    }

}
