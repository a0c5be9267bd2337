/*
 * Requests runtime permissions chosen by the integer extra "type_permission" and hands the
 * system's answer to a callback object built in onCreate, which runs before any result can arrive.
 */
package com.dorrerel.superphone.common.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.dorrerel.superphone.R;

/**
 * 权限请求(Activity)
 */

public class PermissionsActivity extends FragmentActivity {

    private ActivityCompat.OnRequestPermissionsResultCallback permissionRequester;

    private int permissionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_permissions);
        permissionRequester = new PermissionResultCallback(this);
        // A missing extra gives 0, for which no request is made and the activity only shows its
        // layout.
        permissionType = getIntent().getIntExtra("type_permission", 0);
        // Type 1: request the phone call and audio recording permissions
        if (permissionType == 1) {
            // The type doubles as the request code, so results for this request come back with
            // requestCode 1.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO}, permissionType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
