/*
 * Settings hub. onCreate prepares preferences, a ResourceDao on the default database and the
 * current user, then binds the title and preview views. onClick routes each row to a screen opened
 * through IntentLauncher. The password row and the quit button both branch on the
 * "already_set_pwd" preference, which defaults to true. onResume refreshes the keyboard background
 * preview, the key sound name, the password row label and the username each time the screen
 * returns. Quitting is refused with a throttled message while a call is active; otherwise a logout
 * or create-password dialog is shown.
 */
package com.dorrerel.superphone.more.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;
import com.dorrerel.superphone.more.dao.ResourceDao;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;

/**
 * 通用设置界面.
 *
 */
public class CommonSettingActivity extends BaseActivity {
	
	/** PreFsStore. */
	PrefsStore preferences;

	/** 更新密码text. */
	private TextView updatePassText;
	
	/** 当前用户. */
	private UserInfo currentUser;
	
	/** 用户名text. */
	private TextView userNameText;

    /** 关键音预览. */
    private TextView keySoundPreview;

    /** 关键背景预览. */
    ImageView keyBackgroundPreview;

    /** ResourceDao. */
    private ResourceDao resourceDao;

    /** 标题栏. */
    private TextView titleView;

    /** 标题栏上的按钮. */
    private Button backButton;

	/** 上次退出时弹吐司时间. */
	private long lastQuitToastTime;

	/*
	 * (non-Javadoc)
	 * @see com.dorrerel.superphone.common.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_common_setting);
		preferences = new PrefsStore(this);
		resourceDao = new ResourceDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext());
		// Any failure in the user lookup is swallowed and leaves currentUser null; onResume then
		// leaves the username text untouched.
		try {
			UserStore db = new UserStore(this);
			currentUser = db.findUserInfo(preferences.getString("username"));
		} catch (Exception e) {
		}
		initTitleBar();
	}

	/**
	 * 初始化标题栏及各预览控件.
	 */
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(getString(R.string.settingtop_call_menu));
		keyBackgroundPreview = (ImageView) findViewById(R.id.iv_key_background_preview);
		keySoundPreview = (TextView) findViewById(R.id.tv_key_sound_preview);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		updatePassText = (TextView) findViewById(R.id.view_call_user_update_pass_text);
		userNameText = (TextView) findViewById(R.id.view_call_user_name_text);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * R.id.rl_setting_key_sound_layout:按键音
	 * R.id.rl_setting_key_background_layout:按键背景
	 * R.id.rl_setting_item_dial_layout:拨号设置
	 * R.id.rl_setting_item_quckset_layout:一键拨号
	 * R.id.rl_block_layout::黑名单
	 * R.id.rl_user_update_pass_layout:更新密码
	 * R.id.rl_about_layout:关于
	 * R.id.view_call_setting_quit_btn:退出
	 * R.id.leftButton：返回
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.leftButton://返回
				finish();
				break;
			case R.id.rl_setting_key_sound_layout://按键音
				IntentLauncher.openKeySoundSettings(this);
				break;
			case R.id.rl_setting_key_background_layout://按键背景
				IntentLauncher.openKeyBackground(this);
				break;
			case R.id.rl_setting_item_dial_layout://拨号设置
				IntentLauncher.openDialSettings(this);
				break;
			case R.id.rl_setting_item_quckset_layout://一键拨号
				IntentLauncher.openOneTouchDial(this);
				break;
			case R.id.rl_block_layout://黑名单
				IntentLauncher.openBlockList(this);
				break;
			case R.id.rl_user_update_pass_layout://更新密码
				// With the default of true, a missing preference is treated as a password already
				// set, so the update screen opens.
				if (preferences.getBooleanOrDefault("already_set_pwd", true)) {
					IntentLauncher.openUpdatePassword(this);
				} else {
					IntentLauncher.openCreatePassword(this);
				}
				break;
			case R.id.rl_about_layout://关于
				// The "more_about_new" flag is cleared before About opens.
				preferences.putBoolean2("more_about_new", false);
				// Broadcasts main activity type 4 before launching About.
				isOtherAppOnTop();
				IntentLauncher.openAbout(this, false);
				break;
			case R.id.view_call_setting_quit_btn: // 退出
				if (SuperphoneApplication.pjsua.isEngagedInCall()) {
					// lastQuitToastTime holds the earliest time the next message may show. It
					// starts at 0, so the first tap always shows it. E.g. a tap at time t shows
					// the message and sets t+2500; a tap at t+1000 shows nothing.
					if (lastQuitToastTime <= System.currentTimeMillis()) {
						ProgressDialogHelper.show(this,
								"当前正在通话中，无法退出程序。",
								Toast.LENGTH_LONG);
						lastQuitToastTime = System.currentTimeMillis() + 2500;
					}
				} else {
					// The same preference decides between the logout confirmation and the prompt
					// to create a password first.
					if (preferences.getBooleanOrDefault("already_set_pwd", true)) {
						showQuitDialog();
					} else {
						showCreatePasswordDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 发送事件类型广播.
	 */
	private void isOtherAppOnTop() {
		// Sends event type 4 through BroadcastSender; the method name does not describe this.
		BroadcastSender.sendMainActivityType(4);
	}
	
	/**
	 * 显示创建密码对话框.
	 */
	private void showCreatePasswordDialog() {
		CustomizeDialog dialog2 = new CustomizeDialog(this);
		dialog2.setTitle(R.string.create_pwd_tip_title);
		dialog2.setMessage(getString(R.string.create_pwd_tip_msg));
		dialog2.setFlagVisible(false);
		// Cancel is the first button and create-password the second; clicks go to
		// CancelDialogListener.
		dialog2.setButtonTextRes(R.string.dialog_cancel,
				R.string.create_password, 0);
		dialog2.configure(CustomzieHelp.DialogType.ok_cancel,
				new CancelDialogListener(this));
		dialog2.show();
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorrerel.superphone.common.base.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
        // 0 means the bundled background, -1 a custom image, and any other id a downloaded
        // resource looked up in ResourceDao.
        int currentKeybordBackGroundId = preferences.getInt("currentKeyBordBackGround");
        if (currentKeybordBackGroundId != 0 && currentKeybordBackGroundId != -1) {// 网络图
            ResourceInfo resourceInfo = resourceDao.findById(currentKeybordBackGroundId);
            if (resourceInfo != null && !StringUtils.isEmpty(resourceInfo.getLogoImageUrl())) {
                // The image loads asynchronously and nothing is set on the preview here; the
                // result goes to AvatarLoadListener.
                ImageLoader.getInstance().loadImage(resourceInfo.getLogoImageUrl(), new AvatarLoadListener(this));
            } else {
                // Falls back to the bundled keyboard image when the resource row is missing or has
                // no logo URL.
                Drawable keyboard = getResources().getDrawable(R.drawable.theme_keyboard_img);
                // Previews are 50 dp squares with 4 dp rounded corners, converted to pixels for
                // this device.
                int cornerRadius = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 4);
                int width = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 50);
                Bitmap keyboardBitmap =
                        BitmapUtils.roundCorners(BitmapUtils.zoomBitmap(BitmapUtils.drawableToBitmap
                                (keyboard), width, width), cornerRadius);
                keyBackgroundPreview.setImageBitmap(keyboardBitmap);
            }
        } else if (currentKeybordBackGroundId == 0) {// 默认背景
            Drawable keyboard = getResources().getDrawable(R.drawable.theme_keyboard_img);
            int cornerRadius = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 4);
            int width = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 50);
            Bitmap keyboardBitmap = BitmapUtils.roundCorners(BitmapUtils
                    .zoomBitmap(BitmapUtils.drawableToBitmap(keyboard), width, width),
                    cornerRadius);
            keyBackgroundPreview.setImageBitmap(keyboardBitmap);
        } else if (currentKeybordBackGroundId == -1) {// 自定义背景
            // The custom background is stored as a URI string and read through the content
            // resolver.
            String customerPath = new PrefsStore(this).getString("currentCustomerKeyBordBack");
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(customerPath));
                int cornerRadius = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 4);
                int width = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 50);
                bitmap = BitmapUtils.roundCorners(BitmapUtils.zoomBitmap(bitmap, width, width), cornerRadius);
                keyBackgroundPreview.setImageBitmap(bitmap);
            } catch (Exception e) {
            }
        }
        int currentKeyboardSoundId = preferences.getInt("currentKeyboardSound");
        // The lookup runs first, so a stored resource name wins over the special ids: 0 is
        // classic, -1 none, -2 system. Any other id without a resource leaves the text unchanged.
        ResourceInfo resourceInfo = resourceDao.findById(currentKeyboardSoundId);
        if (resourceInfo != null && !StringUtils.isEmpty(resourceInfo.getResourceName())) {
            keySoundPreview.setText(resourceInfo.getResourceName());
        } else if (currentKeyboardSoundId == 0) {
            keySoundPreview.setText("经典按键音");
        } else if (currentKeyboardSoundId == -1) {
            keySoundPreview.setText("无");
        } else if (currentKeyboardSoundId == -2) {
            keySoundPreview.setText("系统");
        }
        // The label uses the same "already_set_pwd" default as onClick, so it matches the screen
        // that the row opens.
        updatePassText.setText(preferences.getBooleanOrDefault("already_set_pwd", true) ? R.string.settingtop_call_menu_call_update_pass : R.string.create_password);
		if (currentUser != null) {
			userNameText.setText(currentUser.getUsername());
		}

		super.onResume();
	}

	/**
	 * 显示退出Dialog
	 */
	private void showQuitDialog() {
		// The dialog cannot be dismissed by back or an outside tap, so the user must choose a
		// button; LogoutOkListener handles the choice.
		CustomizeDialog dialog1 = new CustomizeDialog(this);
		dialog1.setTitle(R.string.diao_title_string);
		dialog1.setMessage("确定退出登录？");
		dialog1.setFlagVisible(false);
		dialog1.setCancelable(false);
		dialog1.setButtonText(
				getResources().getString(R.string.user_login_btn_ok), getResources().getString(R.string.dialog_cancel), null);
		dialog1.configure(CustomzieHelp.DialogType.ok_cancel,
				new LogoutOkListener(this));
		dialog1.show();
	}
	
	/**
	 * 在新线程中执行后台任务.
	 */
	public void initContentView() {
		// Each call starts a new plain thread running ContactSyncTask, not tied to the activity
		// lifecycle.
		new Thread(new ContactSyncTask(this)).start();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorrerel.superphone.common.base.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
