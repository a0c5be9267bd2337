/*
 * Shows a saved-money summary screen: a nav bar with back and clear buttons, an arc progress gauge
 * with a total-amount label, a share button, and a records fragment placed into the content
 * container. On creation the screen is first filled from stored preferences, and other code can
 * later update it through showSavedMoney, setShareContent and setClearButtonVisible. Sharing
 * captures the gauge container as a bitmap, scales it, and passes it with a title and body to the
 * Weixin share helper. Clearing opens a confirm dialog whose listener receives this activity and
 * the dialog.
 */
package com.dorrerel.superphone.more.view.savemoney;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.common.stat.EventLogger;
import com.dorrerel.superphone.common.file.SharedPrefsManager;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.ScalingUtils;
import com.dorrerel.superphone.common.util.ViewUtil;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.CommonDialog;
import com.dorrerel.superphone.more.share.ShareUtil;
import com.dorrerel.superphone.more.view.widget.ArcProgressbar;

public class SaveMoneyRecordsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout activityContainer;
	private RelativeLayout navBar;
	private Button leftButton;
	private Button clearButton;

	/**
	 * Released in onDestroy by calling setBusy(true) and then dropping the reference.
	 */
	SaveMoneyTask saveTask;
	SharedPrefsManager preferences;
	private View arcProgressBarContainer;
	ArcProgressbar arcProgressbar;
	private View shareButton;
	private TextView totalSavedMoneyText;
	/**
	 * Delayed progress animations wait until this time, so a delayed request made in the first
	 * second after creation is postponed until that second has passed.
	 */
	private long readyTime;
	/**
	 * Share taps are ignored until this time passes. It starts at 0, so the first tap goes
	 * through.
	 */
	private long lastShareTime;
	/**
	 * When this or shareBody is null or empty at share time, text from string resources is used
	 * instead.
	 */
	private String shareTitle;
	private String shareBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Example: created at 10,000 ms gives a readyTime of 11,000 ms.
		readyTime = System.currentTimeMillis() + 1000;
		preferences = SharedPrefsManager.getInstance(this);
		setContentView(R.layout.activity_save_money_records);

		((TextView) findViewById(R.id.titleTextView))
				.setText(R.string.save_money_records_title);

		activityContainer = (LinearLayout) findViewById(R.id.activity_save_money);
		navBar = (RelativeLayout) findViewById(R.id.navBar);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		clearButton = (Button) findViewById(R.id.rightButton);
		clearButton.setText(R.string.clear_records);
		clearButton.setOnClickListener(this);

		arcProgressBarContainer = findViewById(R.id.arcProgressBarContainer);
		arcProgressbar = (ArcProgressbar) findViewById(R.id.arcProgressBar);

		shareButton = findViewById(R.id.shareBtn);
		shareButton.setOnClickListener(this);
		shareButton.setVisibility(View.VISIBLE);

		totalSavedMoneyText = (TextView) findViewById(R.id.totalSavedMoneyText);

		applyTheme();
		
		// Stored values are shown without animation so the gauge and label are filled before the
		// records fragment loads.
		int percent = preferences.getInt("forward_percent");
		showSavedMoney(preferences.getString("total_save_money", "0"), percent,
				false);
		// commitAllowingStateLoss does not throw if the activity state has already been saved, but
		// the transaction may then be lost on restore.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.contentContainer, new SaveMoneyRecordsFragment())
				.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (saveTask != null) {
			saveTask.setBusy(true);
			saveTask = null;
		}
	}

	@Override
	protected void applyTheme() {
		// Theme type 0 uses bundled drawables. Any other type pulls named drawables and text
		// colors from ThemeManager.
		if (ThemeManager.getThemeType() == 0) {
			activityContainer.setBackgroundResource(R.drawable.public_bg);
			navBar.setBackgroundResource(R.drawable.public_nav_bg);
		} else {
			// activity的背景
			activityContainer.setBackgroundDrawable(ThemeManager
					.getDrawable("public_bg.9"));
			// 导航条背景
			navBar.setBackgroundDrawable(ThemeManager.getDrawable("public_nav_bg"));
			// 导航条标题的颜色
			if (ThemeManager.currentTheme != null) {
				ThemeManager.setTextColor("header_font_color",
						((TextView) findViewById(R.id.titleTextView)));
			}

			// 返回键主题
			Drawable normal = ThemeManager
					.getDrawable("return_icon_normal");
			Drawable pressed = ThemeManager
					.getDrawable("return_icon_pressed");
			// 返回键文字的颜色
			ThemeManager
					.setTextColor("button_top_navigation_item_text_default_color", leftButton);

			Drawable backDrawable = ThemeManager.createSelector(normal,
					pressed);
			// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
			// to the selector's minimum size first.
			backDrawable.setBounds(0, 0,
					backDrawable.getMinimumWidth(),
					backDrawable.getMinimumHeight());
			leftButton.setCompoundDrawables(backDrawable, null, null, null);

			// 右边按钮文字的颜色
			ThemeManager.setTextColor("button_top_navigation_item_text_default_color",
					clearButton);
		}
		super.applyTheme();
	}

	final boolean isNetworkConnected() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// No active network gives false, as does a network that exists but is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public void showSavedMoney(String saveMoney, int forwardPercent,
			boolean delay) {
		// A zero percent changes only the button's background. The click listener stays attached.
		if (forwardPercent == 0) {
			shareButton
					.setBackgroundResource(R.drawable.shape_save_money_rank_share_btn_bg_disable);
		} else {
			shareButton
					.setBackgroundResource(R.drawable.shape_save_money_rank_share_btn_bg);
		}
		// The same formatted string goes to both the label and the gauge.
		String s = getString(R.string.format_saved_money_text, saveMoney);
		totalSavedMoneyText.setText(s);
		arcProgressbar.setText(s);
		// Example: with readyTime at 11,000 ms, a call at 10,400 ms posts the animation 600 ms
		// later, while a call at 11,000 ms or after animates at once. Without delay, progress is
		// set with no animation flag.
		if (delay) {
			long currentTimeMillis = System.currentTimeMillis();
			if (currentTimeMillis >= readyTime) {
				arcProgressbar.setProgress(forwardPercent, true);
			} else {
				// new Handler() binds to the calling thread's looper, so this must be called on a
				// thread that has one.
				new Handler().postDelayed(new ProgressAnimationRunnable(this,
						forwardPercent), readyTime - currentTimeMillis);
			}
		} else {
			arcProgressbar.setProgress(forwardPercent);
		}
	}

	public void setShareContent(String title, String body) {
		shareTitle = title;
		shareBody = body;
	}

	public void setClearButtonVisible(boolean visible) {
		clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.shareBtn:{
			// Taps made while the gauge is animating are ignored.
			if(arcProgressbar.isAnimating()){
				break;
			}
			if(!isNetworkConnected()){
				Toast.makeText(this, R.string.network_ungeilivale, Toast.LENGTH_SHORT).show();
				break;
			}
			// Example: a share at 5,000 ms sets lastShareTime to 6,000, so a tap at 5,800 ms does
			// nothing.
			if(lastShareTime < System.currentTimeMillis()){
				lastShareTime = System.currentTimeMillis()+1000;
				// Capturing is switched on only while the gauge container is drawn into the
				// bitmap, then switched off again.
				arcProgressbar.setCapturing(true);
				Bitmap loadBitmapFromView = ViewUtil.loadBitmapFromView(arcProgressBarContainer);
				arcProgressbar.setCapturing(false);
				// The capture is scaled to fit within 240 by 240 before sharing.
				Bitmap wantBitmap = ScalingUtils.createScaledBitmap(loadBitmapFromView, 240, 240, ScalingUtils.ScalingLogic.FIT);
				
				// The default title is formatted with the gauge's current progress.
				String title = TextUtils.isEmpty(shareTitle) ? getString(R.string.format_save_money_share_title_text, Integer.valueOf(arcProgressbar.getProgress())) : shareTitle;
				String content = TextUtils.isEmpty(shareBody) ? getString(R.string.save_money_share_body_text) : shareBody;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("body", content);
				bundle.putParcelable("bitmap",wantBitmap);
				ShareUtil.shareToWeixin(this, bundle);
				MobclickAgent.onEvent(this, "SaveMoneyShareToWXFriends");
			}
		}
			break;
		case R.id.rightButton:
			// The clear event is logged when the dialog opens, whether or not the user later
			// confirms.
			showClearRecordsDialog();
			MobclickAgent.onEvent(this, "SaveMoneySummaryClear1");
			break;
		}

	}

	private void showClearRecordsDialog() {

		CommonDialog dialog = new CommonDialog(
				this);
		dialog.setTitle(R.string.clear_records);
		dialog.setMessage(getString(R.string.clear_records_dialog_msg));
		dialog.setDialogType(DialogType.None, null);
		dialog.setButtonTexts(android.R.string.ok, android.R.string.cancel, 0);
		// This last call sets the OK/Cancel type and attaches the listener that holds this
		// activity and the dialog.
		dialog.setDialogType(DialogType.ok_cancel, new ClearRecordsClickListener(this, dialog));
		dialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs an event with empty names and a false flag each time the activity starts.
		EventLogger.logEvent("", "", false);
	}

}
