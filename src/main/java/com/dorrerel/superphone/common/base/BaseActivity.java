/*
 * Common base for the app's plain activities: it makes the status bar translucent where supported,
 * finds the content view and sets up a shared title bar, and shows toasts and button dialogs.
 * onCreate registers an ActivityResumeReceiver, which reads the package-visible resumed flag, and
 * onDestroy unregisters it. onResume sets that flag, and onPause, onStop and onDestroy clear it.
 * onResume and onStop share the static SuperphoneApplication.initialized flag with
 * BaseFragmentActivity, so background-on is sent once when the app comes forward and
 * background-off once when another app's task is on top.
 */
package com.dorrerel.superphone.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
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
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.util.TitleBar;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogPick;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.DialogCallback;
import com.dorrerel.superphone.common.widget.OnDialogClickListener;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;

import java.util.List;

public abstract class BaseActivity extends Activity {
    private View contentView;
    private TitleBar titleBar;
    private ActivityManager activityManager;
    private ProgressDialogHelper loadingDialog = null;
    /**
     * ActivityResumeReceiver reads this to decide whether to act. It is true only between onResume
     * and the next onPause, onStop or onDestroy.
     */
    boolean resumed = false;
    /**
     * It is created with the activity, registered in onCreate and unregistered in onDestroy. Those
     * two calls must stay paired, or the receiver leaks, or unregisterReceiver throws for a
     * receiver that was never registered.
     */
    private BroadcastReceiver resumeReceiver = new ActivityResumeReceiver(this);

    public View getContentView() {
        return contentView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableTranslucentStatus();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrerel.superphone.intent.action.RESUME_CALLING_ACTIVITY");
        filter.addAction("com.dorrerel.superphone.intent.action.RESUME_GROUP_CALLING_ACTIVITY");
        // Both actions reach the receiver, but it acts only on RESUME_CALLING_ACTIVITY.
        registerReceiver(resumeReceiver, filter);
    }

    /**
     * 4.4以上的版本开启状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void enableTranslucentStatus() {
        // The flag is added only on KitKat or later and only when a status bar height above zero
        // is reported; a reported height of 0 leaves the window unchanged.
        if (SdkUtils.isKitKatOrLater() && AppUtils.getStatusBarHeight(this) > 0)
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 4.4以上的版本关闭状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void disableTranslucentStatus() {
        if (SdkUtils.isKitKatOrLater() && AppUtils.getStatusBarHeight(this) > 0)
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initContentView must run first, because setContentFitsSystemWindows dereferences
        // contentView, which is null until then. The title bar is rebuilt on every setContentView
        // call.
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
        // The activity's own root view is the first child of the window's android.R.id.content
        // frame.
        this.contentView = ((ViewGroup) getWindow()
                .findViewById(android.R.id.content)).getChildAt(0);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setContentFitsSystemWindows(boolean fitSystemWindows) {
        // Below Ice Cream Sandwich this does nothing.
        if (SdkUtils.isIceCreamSandwichOrLater()) {
            this.contentView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 公共顶部栏设置
     */
    private void initTitleBar() {
        // A new TitleBar replaces any earlier one each time content is set.
        this.titleBar = new TitleBar(this);
        this.titleBar.setTintEnabled(true);
        this.titleBar.setTintResource(R.drawable.public_nav_bg_top);
    }

    public void onClick(View view) {
    }

    public ProgressDialogHelper getLoadingDialog(Boolean cancelable) {
        // the dialog is cancelable unless the caller passes false
        Boolean dialogCancelable = !Boolean.FALSE.equals(cancelable);
        // One dialog is cached per activity and reused while its cancelable setting matches;
        // otherwise the old one is dismissed and replaced. For example, if a cancelable dialog is
        // cached, a call with false creates a non-cancelable one, and a later call with null
        // (treated as true) replaces that in turn.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogHelper(BaseActivity.this,
                    dialogCancelable, false);
        } else if (loadingDialog.isCancelable() != dialogCancelable.booleanValue()) {
            loadingDialog.dismiss();
            loadingDialog = new ProgressDialogHelper(BaseActivity.this,
                    dialogCancelable, false);
        }
        return loadingDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resumeReceiver);
        resumed = false;
    }

    public String getStringOrEmpty(int resId) {
        String msg = getResources().getString(resId);
        // Returns "" instead of msg whenever StringUtils.isEmpty reports msg as empty.
        return StringUtils.isEmpty(msg) == true ? "" : msg;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Both base classes share this static flag. Only the first resume after it is cleared
        // sends background-on, so moving between the app's own screens sends nothing.
        if (!SuperphoneApplication.initialized) {
            SuperphoneApplication.initialized = true;
            BroadcastSender.sendBackgroundOn(this);
        }
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        /**
         * 应用切换到后台
         */
        if (isOtherAppOnTop()) {
            // Clearing the flag lets the next onResume of either base class send background-on
            // again.
            SuperphoneApplication.initialized = false;
            BroadcastSender.sendBackgroundOff(this);
        }
        resumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        resumed = false;
    }

    /**
     * 判断应用切换到后台
     */
    private boolean isOtherAppOnTop() {
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            // Returns true when the top task's top activity belongs to a package other than
            // com.dorrerel.superphone, such as after pressing Home. Another screen of this app on
            // top gives false, and an empty task list also counts as still in front.
            return !runningTasks.get(0).topActivity.getPackageName().equals("com.dorrerel.superphone");
        }
        return false;
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The center toast helpers differ only in taking a resource id or a string and in short or
     * long duration; each one centers the toast with zero offsets.
     */
    public void showCenterToastRes(int resid) {
        Toast t = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public void showCenterToast(String resid) {
        Toast t = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public void showLongCenterToastRes(int resid) {
        Toast t = Toast.makeText(this, resid, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public void showLongCenterToast(String resid) {
        Toast t = Toast.makeText(this, resid, Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /** Puts the current skin on the screen's views; each screen adds its own. */
    protected void applySkin() {
    }

    /**
     * Shows a dialog with the message and the OK and cancel buttons (the texts as
     * CustomizeDialog.setButtonText takes them); listener, when given, hears which was pressed.
     * dialogType goes to CustomizeDialog.showDialog.
     */
    public CustomizeDialog showConfirmDialog(String message, String okText, String cancelText,
            String replyText, OnDialogClickListener listener, int dialogType) {
        return showButtonDialog(DialogType.ok_cancel, message, okText, cancelText, replyText, listener,
                dialogType);
    }

    /** Shows a dialog with the message and the OK button alone. */
    public CustomizeDialog showAlertDialog(String message, String okText, OnDialogClickListener listener,
            int dialogType) {
        // The cancel and reply texts are passed as null.
        return showButtonDialog(DialogType.ok, message, okText, null, null, listener, dialogType);
    }

    /** The same as showAlertDialog. */
    public CustomizeDialog showMessageDialog(String message, String okText, OnDialogClickListener listener,
            int dialogType) {
        return showAlertDialog(message, okText, listener, dialogType);
    }

    /**
     * Each call builds, configures and shows a new dialog and returns it so the caller can keep or
     * dismiss it. With a null listener no callback is configured; otherwise the pick is reduced to
     * a boolean that is true only for DialogPick.ok and false for any other pick.
     */
    private CustomizeDialog showButtonDialog(DialogType type, String message, String okText,
            String cancelText, String replyText, final OnDialogClickListener listener, int dialogType) {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setMessage(message);
        dialog.setButtonText(okText, cancelText, replyText);
        dialog.configure(type, listener == null ? null : new DialogCallback() {
            @Override
            public void onPick(DialogPick pick, CustomizeDialog d, Object tag1, Object tag2) {
                listener.onClick(pick == DialogPick.ok);
            }
        });
        dialog.showDialog(this, dialogType);
        return dialog;
    }

    public final <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment, and an unknown id gives null.
        return (T) findViewById(id);
    }
}
