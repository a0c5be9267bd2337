/*
 * Wait or notice dialog inflated from wait_dialog: an icon and a message in a centered 120 dp
 * square window. setIcon picks a spinning, static or hidden icon. show(seconds) can schedule
 * dismissRunnable on a Handler, and dismiss() always cancels that pending call. The static show is
 * just a Toast and touches no dialog.
 */
package com.dorrerel.superphone.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogsIco;

/**
 * 提示/加载框: 一个图标和一行文字. show(秒数) 显示, 秒数大于 0 时到时自动关闭, 0 时一直显示到 dismiss.
 */
public class ProgressDialogHelper extends Dialog {

	private ImageView iconView;
	private Drawable loadingDrawable;
	private TextView messageView;
	private boolean cancelable;
	/**
	 * new Handler() binds to the constructing thread's looper, so the dialog has to be built on a
	 * thread with a looper, normally the main thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips the timed close if the dialog is no longer showing.
			if (isShowing()) {
				dismiss();
			}
		}
	};

	/**
	 * @param systemWindow 不是 Activity 的 context 时为 true, 用系统提示窗口显示
	 */
	public ProgressDialogHelper(Context context, Boolean cancelable, boolean systemWindow) {
		super(context, R.style.loading_dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.wait_dialog, null);
		iconView = (ImageView) dialogView.findViewById(R.id.wait_img);
		// The layout's own loading image is kept so setIcon can restore it after showing the
		// static icon.
		loadingDrawable = iconView.getDrawable();
		messageView = (TextView) dialogView.findViewById(R.id.wait_text);
		// A null cancelable throws NullPointerException on unboxing.
		setCancelable(cancelable.booleanValue());
		setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(AppUtils.dpToPx(context, 120.0F), AppUtils.dpToPx(context, 120.0F));
		if (systemWindow) {
			// TYPE_SYSTEM_ALERT lets a non-Activity context show the window; the platform requires
			// the SYSTEM_ALERT_WINDOW permission for it.
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		setIcon(DialogsIco.LoadIng);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelable = flag;
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public ProgressDialogHelper setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * 加载图标转动, 其它图标静止, None 不显示图标
	 */
	public ProgressDialogHelper setIcon(DialogsIco icon) {
		// Clearing first stops the spin when switching away from a loading icon.
		iconView.clearAnimation();
		switch (icon) {
		case LoadIng:
		case BigLoadIng:
			iconView.setImageDrawable(loadingDrawable);
			iconView.setVisibility(View.VISIBLE);
			iconView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.wait_animation));
			break;
		case None:
			iconView.setVisibility(View.GONE);
			break;
		default:
			iconView.setImageResource(R.drawable.icon);
			iconView.setVisibility(View.VISIBLE);
			break;
		}
		return this;
	}

	public ProgressDialogHelper setFlagVisible(Boolean visible) {
		iconView.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * 显示; seconds 大于 0 时 seconds 秒后自动关闭
	 */
	public void show(int seconds) {
		// Drops any earlier timer, so show(3) followed by show(0) a second later keeps the dialog
		// up.
		handler.removeCallbacks(dismissRunnable);
		show();
		if (seconds > 0) {
			// The long multiply keeps large second counts from overflowing int.
			handler.postDelayed(dismissRunnable, seconds * 1000L);
		}
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(dismissRunnable);
		super.dismiss();
	}

	/**
	 * 短暂提示一句话 (duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG)
	 */
	public static void show(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
