/*
 * Colors the status bar area on KitKat and later when the window's status bar is translucent. The
 * constructor adds a hidden, status-bar-high view at the top of the decor view; setTintEnabled
 * shows it and setTintResource sets its background. Otherwise no view is added and those calls do
 * nothing.
 */
package com.dorrerel.superphone.common.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色：状态栏透明时，在窗口顶部放一块与状态栏等高的视图，用指定图片填充
 */
public class TitleBar {
    /**
     * Decided once in the constructor; later changes to the window flags are not picked up.
     */
    private boolean statusBarAvailable;
    private boolean tintEnabled;
    private View tintView;

    public TitleBar(Activity activity) {
        // 只有 4.4 以上且窗口已设置状态栏透明时，状态栏才位于窗口之上
        statusBarAvailable = SdkUtils.isKitKatOrLater()
                && (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (statusBarAvailable) {
            tintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            tintView.setLayoutParams(params);
            tintView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
        }
    }

    public void setTintEnabled(boolean enabled) {
        // Stays false without the overlay view, whatever is passed.
        tintEnabled = statusBarAvailable && enabled;
        if (statusBarAvailable) {
            tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** 状态栏是否透明并叠在窗口之上 */
    public boolean isImmersive() {
        return statusBarAvailable;
    }

    public boolean isTintEnabled() {
        return tintEnabled;
    }

    public void setTintResource(int resId) {
        if (statusBarAvailable) {
            tintView.setBackgroundResource(resId);
        }
    }
}
