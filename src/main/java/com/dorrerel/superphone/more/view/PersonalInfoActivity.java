/*
 * Lets the session user view and edit their profile: nickname, signature, sex, birthday (solar or
 * lunar), region and avatar. onCreate loads the stored UserInfo and initViews copies it into the
 * text views. Edits from pickers, dialogs and child activities change only those views and the
 * birthday, birthdayType, province and city fields, and set infoChanged. Leaving by the left
 * button or the back key with infoChanged set runs saveChanges, which copies the views back into
 * UserInfo, stores it locally and starts a server update whose outcome returns through onData type
 * 1. Avatar changes go from camera or gallery to crop to upload, and the upload result arrives
 * through onData type 0.
 */
package com.dorrerel.superphone.more.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.StatusCallback;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.service.GetUserInfoIntentService;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DateUtil;
import com.dorrerel.superphone.common.util.DateUtils2;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.DatePickerHelper;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.menu.DialogMenuAdapter;
import com.dorrerel.superphone.eventalarm.view.widget.datetimepicker.DateTimePicker;
import com.dorrerel.superphone.more.asynctask.PersonalInfoQueryTask;
import com.dorrerel.superphone.more.asynctask.UserInfoUpdateTask;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;
import com.dorrerel.superphone.more.share.UserSession;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * onData receives background task results, while onAction and onUpdate receive picked dates from
 * the DatePickerHelper that gets this activity as its listener.
 */
public class PersonalInfoActivity extends BaseActivity implements  MapCallback,
		StatusCallback {

	private RelativeLayout headerImgLayout;
	private RelativeLayout nicknameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout regionLayout;
	private RelativeLayout signatureLayout;

	private TextView nicknameText;
	private TextView signatureText;
	private TextView regionText;
	private TextView titleText;
	TextView sexText;
	ImageView headerImage;
	ImageView headerTruthBg;

	/** 生日蛋糕 */
	private TextView birthdayCakeView;

	/** 用户信息 */
	private UserInfo userInfo;

	/** 生日 */
	private String birthday = "";
	private int birthdayType = 0;// 0为阳历，1为阴历

	/** 生日显示 */
	private TextView birthdayText;
	private Button leftButton;
	/**
	 * Camera output file; set by showHeaderImageDialog and read when request code 1 returns.
	 */
	String photoPath = null;
	/**
	 * Crop output file; it is uploaded when request code 3 returns.
	 */
	private String tempPath = null;
	/**
	 * When true, refreshHeaderImage leaves the current header image in place.
	 */
	boolean defaultHeadShown = false;

	/**
	 * Marks unsaved edits; the left button and the back key save only when it is set, and onData
	 * type 1 overwrites it with the server update outcome.
	 */
	boolean infoChanged = false;
	private WaitDialog waitDialog;
	Uri imageUri;

	/**
	 * Region parts are kept apart from regionText, which shows them joined; saveChanges stores
	 * these fields, not the displayed text.
	 */
	private String province = "";
	private String city = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.more_personal_info);

		// Loads the stored profile for the session user; if none is found, userInfo stays null and
		// initViews leaves every view at its layout default.
		UserStore store = new UserStore(getApplicationContext());
		userInfo = store.findUserInfo(UserSession.getUsername());

		initViews();
		// The screen starts with no pending edits, so filling the views is never treated as a
		// change.
		infoChanged = false;

	}

	private void initViews() {
		headerImgLayout = (RelativeLayout) findViewById(R.id.rl_headerimg_setting);
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nicename_setting);
		sexLayout = (RelativeLayout) findViewById(R.id.rl_sex_setting);
		birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday_setting);
		regionLayout = (RelativeLayout) findViewById(R.id.rl_region_setting);
		signatureLayout = (RelativeLayout) findViewById(R.id.rl_signature_setting);
		birthdayCakeView = (TextView) findViewById(R.id.tv_birthday_setting_cake);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);

		nicknameText = (TextView) findViewById(R.id.tv_nicename_setting_flag);
		signatureText = (TextView) findViewById(R.id.tv_signature_setting_flag);
		regionText = (TextView) findViewById(R.id.tv_region_setting_flag);
		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText(getStringOrEmpty(R.string.personal_title_str));

		birthdayText = (TextView) findViewById(R.id.tv_birthday_setting_flag);
		sexText = (TextView) findViewById(R.id.tv_sex_setting_flag);
		headerImage = (ImageView) findViewById(R.id.iv_headerimg);

		// The default icon is shown with corner radius 8 first; a remote avatar, if any, is
		// requested at the end of this method.
		Bitmap bmp = BitmapUtils.drawableToBitmap(AppUtils.getDefaultHeadIcon());
		Bitmap conners = BitmapUtils.roundCorners(bmp, 8F);
		headerImage.setImageBitmap(conners);

		headerTruthBg = (ImageView) findViewById(R.id.img_user_head_truthbg);
		if (userInfo != null) {
			// isLunar is parsed so that 0 means solar and 1 lunar; any other value leaves
			// birthdayText empty below.
			birthdayType = StringUtils.toInt(userInfo.getIsLunar());
			// 用户昵称
			if (!StringUtils.isEmpty(userInfo.getNiceName()))
				nicknameText.setText(userInfo.getNiceName());

			// 用户签名
			if (!StringUtils.isEmpty(userInfo.getSign()))
				signatureText.setText(userInfo.getSign());

			// 用户生日
			if (!StringUtils.isEmpty(userInfo.getBirthday())
					&& userInfo.getBirthday().contains("-")) {
				// Only dash-separated birthdays reach this point; later steps read split parts 1
				// and 2, so the value needs at least three parts.
				birthday = userInfo.getBirthday();
				if (birthdayType == 0) {
					String date = "";
					try {
						SimpleDateFormat sdfSource = new SimpleDateFormat(
								"yyyy-mm-dd");
						// If parsing fails, date stays "" and birthdayText is cleared.
						Date mDate = sdfSource.parse(birthday);
						SimpleDateFormat sdfTarget = new SimpleDateFormat(
								"yyyy年m月d日");
						date = sdfTarget.format(mDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					birthdayText.setText(date);
				} else if (birthdayType == 1) {
					// 将阴历日期格式化成中文字符
					birthdayText.setText(DateUtil.formatLunarDate(birthday));
				}

				// 如果用户生日今天，显示蛋糕
				String[] months = birthday.split("-");
				// Pads month and day to two digits, so a stored "...-3-7" gives "03-07", the
				// month-day form the DateUtil strings are compared with.
				if (months[1].length() == 1)
					months[1] = 0 + "" + months[1];
				if (months[2].length() == 1)
					months[2] = 0 + "" + months[2];
				// A solar birthday is compared with today's solar month-day and a lunar one with
				// today's lunar month-day; a match shows the looping cake animation.
				if ((DateUtil.getCurrentMonthDay().equals(months[1] + "-"
						+ months[2]) && StringUtils.toInt(userInfo.getIsLunar()) == 0)
						|| (DateUtil.getCurrentLunarDate().equals(
								months[1] + "-" + months[2]) && StringUtils.toInt(userInfo
								.getIsLunar()) == 1)) {
					birthdayCakeView.setVisibility(View.VISIBLE);
					// 蛋糕颠动动画
					AnimationDrawable mAnimationCake = (AnimationDrawable) SuperphoneApplication
							.getAppContext().getResources()
							.getDrawable(R.drawable.jumpcake);
					mAnimationCake.setOneShot(false);
					birthdayCakeView.setBackgroundDrawable(mAnimationCake);
					mAnimationCake.start();
				} else {
					// 如果用户生日临近，半透明显示蛋糕
					if ((DateUtil.getNextSixDays().contains(months[1] + "-"
							+ months[2]) && StringUtils.toInt(userInfo.getIsLunar()) == 0)
							|| (DateUtil.getNextSixDaysLunar().contains(
									months[1] + "-" + months[2]) && StringUtils.toInt(userInfo
									.getIsLunar()) == 1)) {
						// A birthday within the next six days shows the cake at alpha 100 of 255;
						// mutate keeps that alpha off other users of the same drawable.
						birthdayCakeView.setVisibility(View.VISIBLE);
						birthdayCakeView.getBackground().mutate().setAlpha(100);
					} else {
						birthdayCakeView.setVisibility(View.GONE);
					}
				}
			}
			// 用户性别
			if (!StringUtils.isEmpty(userInfo.getSex()))
				sexText.setText(userInfo.getSex().equals("1") ? "男" : "女");

			// 用户地区
			if (!StringUtils.isEmpty(userInfo.getProvince()) || !StringUtils.isEmpty(userInfo.getCity())) {
				// Missing parts become empty strings, and the region view shows province followed
				// by city with no separator.
				province = StringUtils.isEmpty(userInfo.getProvince())?"":userInfo.getProvince();
				city = StringUtils.isEmpty(userInfo.getCity())?"":userInfo.getCity();
				
				regionText.setText((StringUtils.isEmpty(userInfo.getProvince())?"":userInfo.getProvince())
						+ (StringUtils.isEmpty(userInfo.getCity())?"":userInfo.getCity()));
			}
			// 用户头像
			if (!StringUtils.isEmpty(userInfo.getImageUrl())) {
				// Loads the avatar asynchronously and passes the result to
				// PersonalImageLoadListener, which is built with this activity.
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
						userInfo.getImageUrl(), new PersonalImageLoadListener(this));
			}
		}
	}

	/**
	 * Puts back the rounded default icon unless defaultHeadShown is set.
	 */
	final void refreshHeaderImage() {
		if (!defaultHeadShown) {
			Bitmap bmp = BitmapUtils.drawableToBitmap(AppUtils.getDefaultHeadIcon());
			Bitmap conners = BitmapUtils.roundCorners(bmp, 8F);
			headerImage.setImageBitmap(conners);// 默认头像
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			if (infoChanged) {
				saveChanges();
				// Only this exit path sends the update broadcast; the back key in onKeyDown saves
				// without sending it.
				Intent intent = new Intent();
				intent.setAction("com.dorrerel.update.userinfo.action");
				sendBroadcast(intent);
			}
			super.finish();
			break;
		case R.id.iv_headerimg:
			// When a large avatar URL exists, tapping the image opens it; otherwise control falls
			// through into the upload case below.
			if (userInfo != null && !StringUtils.isEmpty(userInfo.getImageUrlLarge())) {
				IntentLauncher.openImage(this, userInfo.getImageUrlLarge(), -1L);
				break;
			}
		case R.id.rl_headerimg_setting:

			// Uploading needs a network; without one a toast is shown and no dialog opens.
			if (!NetworkUtil.isNetworkReady(true)) {
				Toast.makeText(this, "网络连接失败，不能上传!", Toast.LENGTH_SHORT).show();
				return;
			}
			showHeaderImageDialog();
			break;
		case R.id.rl_nicename_setting:
			// Opens the text editor in type 1 (nickname) with request code 10004; the result is
			// handled in onActivityResult.
			IntentLauncher.openPersonalInfoSetting(this,
					1, nicknameText.getText().toString(),
					10004);
			break;
		case R.id.rl_sex_setting:
			String currentSex = sexText.getText().toString();
			// Placeholder text is passed as "" so the sex dialog preselects nothing.
			if (StringUtils.isEmpty(currentSex)
					|| currentSex.equals(getString(R.string.personal_unknown_str)))
				currentSex = "";
			showSexDialog(currentSex);
			break;
		case R.id.rl_birthday_setting:
			// A placeholder is cleared from the birthday field itself, not only for this call.
			if (StringUtils.isEmpty(birthday)
					|| birthday.equals(getString(R.string.personal_unknown_str)))
				birthday = "";
			// Lunar birthdays go through showLunarDatePicker, which converts the stored date
			// before opening the picker.
			if (birthdayType == 0)
				showDatePicker(birthday);
			else if (birthdayType == 1)
				showLunarDatePicker(birthday);
			break;
		case R.id.rl_region_setting:
			openRegionPicker();
			break;
		case R.id.rl_signature_setting:
			// Opens the text editor in type 2 (signature) with request code 10005.
			IntentLauncher.openPersonalInfoSetting(this,
					2, signatureText.getText().toString(),
					10005);
			break;
		}

	}

	private void saveChanges() {
		// A UserInfo is created when none was loaded, so saving works for a user with no stored
		// profile.
		if (userInfo == null)
			userInfo = new UserInfo();
		// A placeholder nickname or signature is stored as "", while a placeholder birthday, sex
		// or region keeps userInfo's previous value.
		if (isValidText(nicknameText.getText().toString()))
			userInfo.setNiceName(nicknameText.getText().toString());
		else
			userInfo.setNiceName("");

		if (isValidText(signatureText.getText().toString()))
			userInfo.setSign(signatureText.getText().toString());
		else
			userInfo.setSign("");

		if (isValidText(birthdayText.getText().toString()))
			userInfo.setBirthday(birthday);

		if (isValidText(sexText.getText().toString()))
			userInfo.setSex(sexText.getText().toString().equals("男") ? "1" : "2");

		if (isValidText(regionText.getText().toString())&&regionText.getText().toString()!=null) {
			userInfo.setProvince(province);
			userInfo.setCity(city);
		}

		// Country and district are always cleared, and the modify time is the local time as
		// yyyy-MM-dd HH:mm:ss.
		userInfo.setIsLunar(String.valueOf(birthdayType));
		userInfo.setCountry("");
		userInfo.setDistrict("");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(new Date());
		userInfo.setModifyTime(time);
		userInfo.setUsername(UserSession.getUsername());
		UserStore userStore = new UserStore(getApplicationContext());
		// The profile is saved locally before the server update runs; the task's result returns
		// through onData type 1.
		userStore.saveUserInfo(userInfo);
		UserInfoUpdateTask updateTask = new UserInfoUpdateTask(this);
		updateTask.execute(new UserInfo[] { userInfo });
		// RESULT_OK tells the caller the profile was saved, even before the server answers.
		setResult(RESULT_OK);
	}

	/**
	 * Rejects empty text and both placeholder strings, which the views show when a value is unset.
	 */
	private boolean isValidText(String text) {
		if (StringUtils.isEmpty(text)
				|| text.equals(getString(R.string.personal_unknown_str))
				|| text.equals(getString(R.string.personal_unknown_birthday_str))) {
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are dropped for every request code.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		// 拍照
		case 1:
			// Camera result: the photo was written to photoPath and is now sent to cropping; any
			// error is ignored.
			try {
				cropImage(Uri.fromFile(new File(photoPath)));
			} catch (Exception e) {
			}
			break;
		// 裁剪图片
		case 3:
			// Crop result: the cropped image is in tempPath; the wait dialog stays up until onData
			// type 0 closes it.
			try {
				if (data == null)
					return;

				imageUri = Uri.fromFile(new File(tempPath));
				if (imageUri == null)
					return;
				waitDialog = new WaitDialog(this);
				waitDialog.showMessage(getStringOrEmpty(R.string.upload_headerimg));
				PersonalInfoQueryTask queryTask = new PersonalInfoQueryTask(
						this);
				queryTask.execute(new String[] { tempPath });
			} catch (Exception e) {
			}
			break;
		// 相册选取
		case 2:

			// Gallery result: the picked URI is sent to cropping.
			try {
				if (data != null) {

					Uri uri = data.getData();

					cropImage(uri);
				}
			} catch (Exception e) {
			}
			break;
		case 10003:
			if (resultCode == RESULT_OK) {
				infoChanged = true;
				// A value "A-B" gives province A and city B; without a dash the whole value
				// becomes the city and the province is cleared.
				String cityStr = data.getStringExtra("city");
				if(cityStr.contains("-")){
					String[] strArray = cityStr.split("-");
					province = strArray[0];
					city = strArray[1];
				}else{
					province = "";
					city = cityStr;
				}
				regionText.setText(province+city);
			}
			break;
		case 10005:
			if (resultCode == RESULT_OK) {
				infoChanged = true;
				String signature = data.getStringExtra("content");
				// An empty signature becomes the placeholder, which saveChanges later stores as
				// "".
				if (TextUtils.isEmpty(signature))
					signature = getString(R.string.personal_unknown_str);
				signatureText.setText(signature);
			}
			break;
		case 10004:
			if (resultCode == RESULT_OK) {
				infoChanged = true;
				// An empty nickname becomes the placeholder in the same way.
				String nickname = data.getStringExtra("content");
				if (TextUtils.isEmpty(nickname))
					nickname = getString(R.string.personal_unknown_str);
				nicknameText.setText(nickname);
			}
			break;

		}

	}

	/**
	 * Returns null when the URI cannot be read as a bitmap.
	 */
	Bitmap decodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
					uri);

		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * 
	 * 打开城市选择页面
	 */
	private void openRegionPicker() {
		IntentLauncher.openSelectCityForResult(this, 10003);
	}

	@Override
	public void onAction(int year, int monthOfYear, int dayOfMonth, int type) {
		// A pick later than today is ignored only when the calendar type is unchanged: with today
		// at month index 5 day 10, picking index 5 day 11 returns, while day 10 is accepted.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);
		// 类型未变且日期在今天之后时不更新
		if (birthdayType == type && !((currentYear > year)
				|| (currentYear == year && currentMonth > monthOfYear)
				|| (currentYear == year && currentMonth == monthOfYear && currentDay >= dayOfMonth)))
			return;
		infoChanged = true;
		birthdayType = type;
		// monthOfYear is compared with the zero-based Calendar.MONTH above, so it is shown and
		// stored as monthOfYear + 1.
		String month = Integer.toString(monthOfYear + 1);
		String day = Integer.toString(dayOfMonth);
		birthdayText.setText(Integer.toString(year) + "年" + month + "月" + day
				+ "日");
		// Stored without padding, for example year-3-7; padding below is used only for the cake
		// check.
		birthday = Integer.toString(year) + "-"
				+ Integer.toString(monthOfYear + 1) + "-"
				+ Integer.toString(dayOfMonth);

		// Pads to the "03-07" form for the DateUtil comparisons; the cake shows only when
		// birthdayType is 0.
		if (month.length() == 1)
			month = 0 + month;
		if (day.length() == 1)
			day = 0 + day;
		// 如果日期为今天，显示生日蛋糕
		if (DateUtil.getCurrentMonthDay().equals(month + "-" + day)
				&& birthdayType == 0)
			birthdayCakeView.setVisibility(View.VISIBLE);
		else if (DateUtil.getNextSixDays().contains(month + "-" + day)
				&& birthdayType == 0) {
			birthdayCakeView.setVisibility(View.VISIBLE);
			birthdayCakeView.getBackground().mutate().setAlpha(100);
		} else
			birthdayCakeView.setVisibility(View.GONE);

	}

	@Override
	public void onUpdate(int year, int monthOfYear, int dayOfMonth, int type) {
		// monthOfYear is one-based here: month 3 day 7 gives "03-07" and selects lunarMonths[2]
		// and lunarDays[6] for display.
		String month = monthOfYear > 9 ? "" + monthOfYear : 0 + "" + monthOfYear;
		String day = dayOfMonth > 9 ? "" + dayOfMonth : 0 + "" + dayOfMonth;
		String date = year + "-" + month + "-" + day;
		// The same type and the same padded date mean nothing changed, so no edit is recorded.
		if (type == birthdayType && date.equals(birthday))
			return;
		infoChanged = true;
		birthdayType = type;
		// Unlike onAction, the birthday is stored with two-digit month and day.
		birthday = year + "-" + month + "-" + day;
		// 更新显示
		birthdayText.setText("农历 " + Integer.toString(year) + "年"
				+ DateTimePicker.lunarMonths[monthOfYear - 1] + "月"
				+ DateTimePicker.lunarDays[dayOfMonth - 1]);
		// 如果日期为今天，显示生日蛋糕
		if (DateUtil.getCurrentLunarDate().equals(month + "-" + day) && birthdayType == 1)
			birthdayCakeView.setVisibility(View.VISIBLE);
		else if (DateUtil.getNextSixDaysLunar().contains(month + "-" + day)
				&& birthdayType == 1) {
			birthdayCakeView.setVisibility(View.VISIBLE);
			birthdayCakeView.getBackground().mutate().setAlpha(100);
		} else
			birthdayCakeView.setVisibility(View.GONE);
	}

	public void showLunarDatePicker(String birthday) {
		// A value with fewer than three dash parts, such as "", goes to the picker unchanged;
		// otherwise its parts pass through DateUtils2.convertDate and the result is reformatted
		// with two-digit month and day.
		String[] splits = birthday.split("-");
		if (splits.length < 3) {
			showDatePicker(birthday);
			return;
		}
		int year = StringUtils.toInt(splits[0]);
		int month = StringUtils.toInt(splits[1]);
		int day = StringUtils.toInt(splits[2]);
		int[] dates = DateUtils2.convertDate(year, month, day);
		String monthStr = dates[1] > 9 ? "" + dates[1] : 0 + "" + dates[1];
		String dayStr = dates[2] > 9 ? "" + dates[2] : 0 + "" + dates[2];
		String date = dates[0] + "-" + monthStr + "-" + dayStr;
		showDatePicker(date);
	}

	public void showDatePicker(String date) {
		// The helper gets this activity as listener, so picked dates come back to its date
		// callbacks.
		DatePickerHelper dialogHelper = new DatePickerHelper(this, date);
		dialogHelper.setListener(this);
		dialogHelper.show2();
	}

	private void showSexDialog(String selectSex) {

		String maleStr = getString(R.string.personal_sex_man);
		String famile = getString(R.string.personal_sex_woman);
		final MenuDialog dialog = new MenuDialog(this);
		List<ActionItem> buttons = new ArrayList<ActionItem>();
		// Item ids 1 and 2 stand for male and female; when a current value is given, single choice
		// is enabled and id 1 is checked for the male string, id 2 otherwise.
		ActionItem item1 = new ActionItem(1, maleStr);
		ActionItem item2 = new ActionItem(2, famile);
		buttons.add(item1);
		buttons.add(item2);
		dialog.setItems(buttons, false);

		if (!StringUtils.isEmpty(selectSex)) {
			int selectIndex = 2;
			if (selectSex.equals(maleStr))
				selectIndex = 1;
			else if (selectSex.equals(famile))
				selectIndex = 2;
			DialogMenuAdapter menuAdapter = dialog.getAdapter();
			menuAdapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			if (selectIndex > 0)
				menuAdapter.setItemChecked(selectIndex, true);
		}

		// PersonalSexListener, built with this activity, handles the chosen item.
		dialog.setItemListener(new PersonalSexListener(this));
		dialog.show();
	}

	/** 设置临时图片路径并显示头像来源选项 */
	private void showHeaderImageDialog() {
		// Both files are named temp.jpg in separate directories, so each new pick overwrites the
		// previous one.
		photoPath = AppDirs.imagesDir + "/temp.jpg";
		tempPath = AppDirs.tempDir + "/temp.jpg";

		final MenuDialog dialog = new MenuDialog(this);
		List<ActionItem> items = new ArrayList<ActionItem>();
		ActionItem item0 = new ActionItem(1, "相册选取");
		ActionItem item1 = new ActionItem(2, "拍照");
		ActionItem item2 = new ActionItem(3, "取消");
		items.add(item0);
		items.add(item1);
		items.add(item2);
		dialog.setItems(items, false);
		dialog.setItemListener(new PersonalAvatarListener(this));
		dialog.show();

	}

	/**
	 * 
	 * 裁剪图片
	 */
	private void cropImage(Uri uri) {
		// Marks the profile changed before cropping; the crop output goes to tempPath and returns
		// as request code 3, and a missing crop activity is ignored.
		infoChanged = true;
		int defaultImgSize = SuperphoneApplication
				.getPreferredImageSize();
		try {
			IntentLauncher.openCropPhoto(this, uri, defaultImgSize, tempPath,
					3);

		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void onData(int type, Map<String, Object> result) {
		// Type 0 is the avatar upload: the result is a String[] whose first entry is the image URL
		// and second the large image URL.
		if (type == 0 && result != null) {
			String info[] = (String[]) result.get("result");
			if (info != null && info.length > 1) {
				if (userInfo == null)
					userInfo = new UserInfo();
				userInfo.setImageUrl(info[0]);
				userInfo.setImageUrlLarge(info[1]);
				UserStore store = new UserStore(getApplicationContext());
				store.updateUserInfo(userInfo);

				// Shows the new avatar with corner radius 8, cached in memory and on disk.
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						userInfo.getImageUrl(), headerImage,
						new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
								.resetViewBeforeLoading(true)
								.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
								.cacheInMemory(true).cacheOnDisk(true)
								.imageScaleType(ImageScaleType.EXACTLY)
								.build(),
						new PersonalUploadListener(this));

			} else {
				showCenterToast("上传失败,请重试");
			}
			// The wait dialog from request code 3 closes whether or not the upload returned URLs.
			if (waitDialog != null && waitDialog.isShowing())
				waitDialog.cancel();
		} else if (type == 1 && result != null) {
			// Type 1 is the profile update started in saveChanges; on failure infoChanged is
			// cleared and is_uploaded is set to false in preferences.
			Boolean updateSuccess = (Boolean) result.get("result");
			if (updateSuccess) {
				infoChanged = true;
			} else {
				infoChanged = false;
				PrefsStore prefsStore = new PrefsStore(this);
				prefsStore.putBoolean("is_uploaded", Boolean.valueOf(false));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// GetUserInfoIntentService is started every time this screen is destroyed.
		Intent intent = new Intent(this, GetUserInfoIntentService.class);
		startService(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with pending edits saves first, then default key handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK && infoChanged) {
			saveChanges();
		}
		return super.onKeyDown(keyCode, event);
	}
}
