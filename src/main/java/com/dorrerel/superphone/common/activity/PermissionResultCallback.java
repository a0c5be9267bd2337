/*
 * Finishes the given activity whatever the request code or grant results, so a granted answer and
 * a denied one both close the screen.
 */
package com.dorrerel.superphone.common.activity;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * 权限请求结果：用户作出选择后关闭权限请求界面
 */
class PermissionResultCallback implements ActivityCompat.OnRequestPermissionsResultCallback {
    final Activity activity;

    PermissionResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activity.finish();
    }
}
