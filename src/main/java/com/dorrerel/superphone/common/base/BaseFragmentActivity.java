/*
 * Counterpart of BaseActivity for support-library fragment activities. It has the same translucent
 * status bar, content view and title bar setup, foreground tracking and app background broadcasts.
 * Its package-visible resumed flag feeds the FragmentResumeReceiver, which onCreate registers and
 * onDestroy unregisters. It shares the static SuperphoneApplication.initialized flag with
 * BaseActivity, so moving between both kinds of screens sends no background broadcasts. It also
 * adds a reflective way to request a menu key, and a menu flag that subclasses can set and read.
 */
package com.dorrerel.superphone.common.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.SdkUtils;
import com.dorrerel.superphone.common.util.TitleBar;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {
    private View contentView;
    private TitleBar titleBar;
    /**
     * True only between onResume and the next onPause, onStop or onDestroy; FragmentResumeReceiver
     * acts only while it holds.
     */
    boolean resumed = false;
    /**
     * setMenuFlag stores this and getMenuFlag returns it; this class gives it no other meaning.
     */
    private boolean menuFlag = false;
    private BroadcastReceiver resumeReceiver = new FragmentResumeReceiver(this);

    @Override
    @TargetApi(19)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTranslucentStatus();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrerel.superphone.intent.action.RESUME_CALLING_ACTIVITY");
        filter.addAction("com.dorrerel.superphone.intent.action.RESUME_GROUP_CALLING_ACTIVITY");
        registerReceiver(resumeReceiver, filter);
    }

    /**
     * 4.4以上的版本开启状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableTranslucentStatus() {
        if (SdkUtils.isKitKatOrLater() && AppUtils.getStatusBarHeight(this) > 0)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // contentView must be found before setContentFitsSystemWindows uses it.
        initContentView();
        setContentFitsSystemWindows(true);
        initTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initContentView();
        setContentFitsSystemWindows(true);
        initTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initContentView();
        setContentFitsSystemWindows(true);
        initTitleBar();
    }

    private void initContentView() {
        this.contentView = ((ViewGroup) getWindow()
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setContentFitsSystemWindows(boolean fitSystemWindows) {
        if (SdkUtils.isIceCreamSandwichOrLater()) {
            this.contentView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 公共顶部栏设置
     */
    private void initTitleBar() {
        this.titleBar = new TitleBar(this);
        this.titleBar.setTintEnabled(true);
        this.titleBar.setTintResource(R.drawable.public_nav_bg_top);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Background-on is sent only if neither base class has sent it since the app last went to
        // the background.
        if (!SuperphoneApplication.initialized) {
            SuperphoneApplication.initialized = true;
            BroadcastSender.sendBackgroundOn(this);
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        /**
         * 应用切换到后台
         */
        if (isOtherAppOnTop()) {
            // Clearing the static flag lets the next resume send background-on again.
            SuperphoneApplication.initialized = false;
            BroadcastSender.sendBackgroundOff(this);
        }
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resumeReceiver);
        resumed = false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void onClick(View view) {
    }

    /**
     * 判断应用切换到后台
     */
    private boolean isOtherAppOnTop() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            // If another package's activity tops the first running task, the app has gone to the
            // background; an empty task list counts as still in front.
            return !runningTasks.get(0).topActivity.getPackageName().equals("com.dorrerel.superphone");
        }
        return false;
    }

    public void showCenterToastRes(int resid) {
        Toast t = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * 对无实体菜单按键（返回，菜单，HOME键）强制显示菜单按键
     */
    public void enableMenuKeyFlag() {
        try {
            // The flag is looked up by name at run time. If the field is missing or cannot be
            // read, the exception is swallowed and the window is left unchanged.
            Field flagField = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            int flagInt = flagField.getInt(null);
            getWindow().addFlags(flagInt);
        } catch (Exception e) {
        }
    }

    public void setMenuFlag(boolean menuFlag){
        this.menuFlag = menuFlag;
    }

    public boolean getMenuFlag(){
        return menuFlag;
    }
}
