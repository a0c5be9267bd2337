/*
 * Lets the user fill in a nickname, sex and avatar on a dialog-style screen and saves them to the
 * local user table. onCreate loads the current user's row by the stored username. If a row is
 * found, its values fill the form and userExists makes the final save an update; otherwise a new
 * UserInfo is built from the logged-in user's id and formatted phone. An avatar change runs as
 * request code 2 (gallery) or 1 (camera), then 3 (crop), and the cropped file is uploaded;
 * onTaskResult code 1 stores the returned path and URL. Confirm submits a background job, and on a
 * true result onTaskResult code 2 writes the row and closes this screen and the one held in
 * MatchActivity.instance.
 */
package com.dorrerel.superphone.discovery.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppConfig;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.crop.CropPhoto;
import com.dorrerel.superphone.common.file.AppFileManager;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.StoragePaths;
import com.dorrerel.superphone.common.listener.ResultCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.ActionSheet;
import com.dorrerel.superphone.common.widget.ActionSheetListener;
import com.dorrerel.superphone.common.widget.LoadingDialog2;
import com.dorrerel.superphone.dial.entity.DialogOption;
import com.dorrerel.superphone.more.asynctask.UploadHeadTask;
import com.dorrerel.superphone.more.db.UserInfoManager;
import com.dorrerel.superphone.more.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Results come back through onTaskResult. Code 1 carries the avatar upload and code 2 the profile
 * save; the fields below hold the views, the working UserInfo and the temporary photo paths that
 * the picker, crop and upload steps pass between them.
 */
public class PerfectUserInfoActivity extends BaseActivity implements
		ResultCallback {

	// 关闭对话框
	private Button closeButton;
	// 头像提示文本
	private TextView uploadHeadText;
	// 性别选择
	ImageView manButton;
	// 性别选择
	private ImageView womanButton;
	// 男性文本
	private TextView manText;
	// 女性文本
	private TextView womanText;
	// 性别选择按钮
	private LinearLayout manLayout;
	// 性别选择按钮
	private LinearLayout womanLayout;
	// 确定按钮
	private TextView confirmButton;
	// 头像设置
	ImageView headerImage;
	// 对话框加载框
	LoadingDialog2 loadingPop;
	// 文件管理类
	private AppFileManager fileManager = null;
	// 用户信息
	UserInfo userInfo = null;
	// 昵称
	EditText nicknameInput;
	//userinfo表的数据库管理
	private UserInfoManager userInfoManager;
	//存储相机照片路径
	String cameraPhotoPath = null;
	//存储裁剪后照片路径
	private String cropPhotoPath = null;
	//系统返回值
	Uri croppedUri;
	//是否存在
	private boolean userExists = false;

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Each sex has two IDs, its image button and its layout, and both map to the same
		// setSexSelected call; the avatar image and its caption both open the picker.
		@Override
		public void onClick(View v) {
			// 按钮1:关闭按钮
			if (R.id.close_btn == v.getId()) {
				// 直接关闭对话框
				finish();
			} else if (R.id.button_man == v.getId()) {
				// 设置选择性别
				setSexSelected(true);
			} else if (R.id.button_woman == v.getId()) {
				// 设置选择性别
				setSexSelected(false);
			} else if (R.id.layout_man == v.getId()) {
				// 设置选择性别
				setSexSelected(true);
			} else if (R.id.layout_woman == v.getId()) {
				// 设置选择性别
				setSexSelected(false);
			} else if (R.id.userinfo_headerimg == v.getId()
					|| R.id.upload_head_text == v.getId()) {
				// 选择用户头像
				showAvatarPicker();
			} else if (R.id.confirm_button == v.getId()) {
				// 更新或添加信息
				if (nicknameInput != null) {
					// A blank nickname stops the save here, before the loading dialog appears.
					// When nicknameInput is null, the save goes ahead without touching the
					// nickname.
					String maness1 = nicknameInput.getText().toString();
					//输入为空时提示，否则放入userInfo中
					if (StringUtils.isEmpty(maness1)) {
						Toast.makeText(PerfectUserInfoActivity.this,
								getResString(R.string.nickname_notnull), Toast.LENGTH_SHORT)
								.show();
						return;
					}
					userInfo.setNickname(maness1);
				}
				// A new LoadingDialog2 is created for every save; onTaskResult cancels whichever
				// one loadingPop holds at that moment.
				loadingPop = new LoadingDialog2(PerfectUserInfoActivity.this);
				loadingPop.showMessage(getResString(R.string.upload_info));
				// The job runs on the application's shared executor, off the UI thread, and the
				// dialog is dismissed only in onTaskResult.
				SuperphoneApplication.executor.submit(new Process(1, null));
			}
		}
	};

	/**
	 * 解码相册选择图片
	 * */
	private Bitmap decodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Any exception while reading the image, such as an unreadable URI, is swallowed and
			// null is returned.
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 展示头像拾取器 
	 * */
	final void showAvatarPicker() {
		//相机头像临时路径
		cameraPhotoPath = StoragePaths.cameraDir + "/temp.jpg";
		//裁剪后头像临时路径
		cropPhotoPath = StoragePaths.cropDir + "/temp.jpg";
		//选择相册
		ActionSheet actionSheet = new ActionSheet(this);
		 // Both temporary paths were just set to a fixed temp.jpg name, so each new pick
		 // overwrites the files from the last one. The handler below switches on list position (0
		 // album, 1 camera, 2 cancel), not on the DialogOption ids 1 to 3.
		 List<DialogOption> dataList=new ArrayList<DialogOption>();
		 DialogOption albumOption=new DialogOption(1, "相册选取");
		 DialogOption cameraOption=new DialogOption(2, "拍照");
		 DialogOption cancelOption=new DialogOption(3, "取消");
		 dataList.add(albumOption);
		 dataList.add(cameraOption);
		 dataList.add(cancelOption);
		 actionSheet.setItems(dataList, false);
		actionSheet.setOnItemClickListener(new ActionSheetListener() {
			 
	         @Override
	         public void onItemClick(int position, DialogOption dialogOption) {
	             switch (position) {
	             case 0:
	 				// Request code 2 marks a gallery pick; onActivityResult then crops the URI
	 				// returned in the result intent. If no activity can handle the pick, the
	 				// exception is caught and nothing happens.
	 				Intent intent = new Intent(
	 						Intent.ACTION_PICK,
	 						MediaStore.Images.Media.INTERNAL_CONTENT_URI);
	 				intent.setType("image/*");
	 				try {
	 					//打开相册
	 					launchActivityForResult(intent, 2);
	 				} catch (ActivityNotFoundException e) {
	 				}
	 				   break;
	             case 1:
 				//点击拍照键打开照相机
 				Intent takePictureIntent = new Intent(
 						MediaStore.ACTION_IMAGE_CAPTURE);
 				takePictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, 0);
 				// The camera writes its photo to cameraPhotoPath instead of returning it, so
 				// request code 1 in onActivityResult rebuilds the URI from that path rather than
 				// reading the result intent.
 				takePictureIntent.putExtra(
 						MediaStore.EXTRA_OUTPUT,
 						Uri.fromFile(new File(cameraPhotoPath)));
                 try {
 					launchActivityForResult(takePictureIntent, 1);
 				} catch (ActivityNotFoundException e) {
 				}
            	 break;
	             case 2:
				//点击取消关闭
					break;
	             default:
	                 break;
	             }
	         }
	     });
		// 启动
		actionSheet.show();
	}

	/**
	 * 设置性别
	 */
	private void setSexSelected(boolean flag) {
		// true selects man and false selects woman. The chosen button is marked selected, its text
		// takes the selected colour and its layout the highlight background; the other layout is
		// made fully transparent.
		if (flag) {
			// 设置头像为选择状态
			this.manButton.setSelected(true);
			// 设置取消
			this.womanButton.setSelected(false);
			// 设置字体
			manText.setTextColor(getResources().getColor(
					R.color.select_sex_text_color));
			womanText.setTextColor(getResources().getColor(R.color.sex_text_color));
			manLayout.setBackgroundResource(R.drawable.perfect_user_info_dialog_selectman_bg);
			womanLayout.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			// 设置头像为选择状态
			this.manButton.setSelected(false);
			// 设置取消
			this.womanButton.setSelected(true);
			// 设置字体
			manText.setTextColor(getResources().getColor(R.color.sex_text_color));
			womanText.setTextColor(getResources().getColor(
					R.color.select_sex_text_color));
			manLayout.setBackgroundColor(Color.parseColor("#00000000"));
			womanLayout.setBackgroundResource(R.drawable.perfect_user_info_dialog_selectwoman_bg);
		}
	}

	/**
	 * 重新设置图片的大小
	 */
	private void startCrop(Uri uri) {
		// Asks CropPhoto for a 1:1 crop scaled to the app's head image size on both sides; a size
		// of 200 gives a 200x200 output at quality 85. With return-data false, the crop is written
		// to cropPhotoPath, which request code 3 in onActivityResult then uploads.
		final int cropSize = SuperphoneApplication.getHeadImageSize();
		try {
			Intent intent = new Intent(this,
					//這個類用來剪裁圖片
					CropPhoto.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("quality", 85);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", cropSize);
			intent.putExtra("outputY", cropSize);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", Uri.fromFile(new File(cropPhotoPath)));
			//啟動裁減
			launchActivityForResult(intent, 3);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void onTaskResult(int what, Map<String, Object> resultData) {
		// Code 1 expects resultData "result" to be a String array, with the local head image path
		// at index 0 and its URL at index 1.
		if (what == 1) {//头像上传
			loadingPop.cancel();
			String[] picPath = (String[]) resultData.get("result");
			if (picPath != null && picPath.length > 0) {
				AppLogs.debug("dev_user", picPath[0]);
			}
			// Both entries are needed: a one-element array such as {path} is only logged and then
			// reported as an upload failure.
			if (picPath != null && picPath.length > 1) {
				userInfo.setHeadImagePath(picPath[0]);
				userInfo.setHeadImageUrl(picPath[1]);
				//重新设置个人信息中的头像
				ImageLoader.getInstance().loadImage(userInfo.getHeadImageUrl(), AppConfig.avatarImageOptions, new SimpleImageLoadingListener() {
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					        // Runs once the URL has loaded and replaces the avatar shown in this
					        // dialog.
					        headerImage.setImageBitmap(loadedImage);
					}
				});
			} else {
				Toast.makeText(PerfectUserInfoActivity.this,
						getResString(R.string.upload_headerimg_fail), Toast.LENGTH_SHORT)
						.show();
			}
		}
		if (what == 2) {//数据插入数据库（上传个人信息包括个人信息的修改）
			loadingPop.cancel();
			// Code 2 expects a Boolean under "result"; that outcome decides whether the local row
			// is written.
			boolean result = (Boolean) resultData.get("result");
			if (result) {
				// userExists is set in onCreate when a row was found, and it chooses update over
				// insert.
				if (userExists) {
					//个人信息的修改
					userInfoManager.update(userInfo);
				} else {
					//个人信息初次注册
					userInfoManager.insert(userInfo);
				}
				// On success, both this screen and the MatchActivity held in its static instance
				// are closed. On failure, a toast is shown and both are finished as well, with
				// nothing written locally.
				MatchActivity.instance.close();
				//关闭对话框
				finish();
			} else {
				Toast.makeText(PerfectUserInfoActivity.this,
						getResString(R.string.upload_data_fail),
						Toast.LENGTH_SHORT).show();
				//关闭页面
				MatchActivity.instance.finish();
				//在关闭本身
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 is RESULT_CANCELED, so a cancelled camera, gallery or crop step is ignored
		// and the chain stops there.
		if (resultCode != 0) {
			if (requestCode == 1) {//拍照之后
				// 获取图片的路径
				try {
					Uri uri = Uri.fromFile(new File(cameraPhotoPath));
					// 重新设置图片的大小
					startCrop(uri);
				} catch (final Exception e) {
				}
			} else if (requestCode == 3) {
				//裁剪完成后上传
				try {
					if (data != null) {
						// The crop result is read from cropPhotoPath, not from the intent; the
						// intent only has to be non-null for the upload to go ahead.
						croppedUri = Uri.fromFile(new File(cropPhotoPath));
						if (croppedUri != null) {
							loadingPop = new LoadingDialog2(PerfectUserInfoActivity.this);
							// The cropped file's path goes to UploadHeadTask with this activity as
							// its callback; onTaskResult code 1 later cancels this dialog.
							loadingPop.showMessage(getResString(R.string.upload_headerimg));
							//上传头像
							new UploadHeadTask(PerfectUserInfoActivity.this).execute(new String[]{cropPhotoPath});
						}
					}
				} catch (Exception e) {
				}
			} else if (requestCode == 2) {//相册中选择图片之后
				if (data != null) {
					try {
						//主要用于剪裁图片
						startCrop(data.getData());
					} catch (final Exception e) {
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.perfect_user_info_dialog);

		// 按钮
		closeButton = (Button) this.findViewById(R.id.close_btn);

		uploadHeadText = (TextView) this.findViewById(R.id.upload_head_text);

		manButton = (ImageView) this.findViewById(R.id.button_man);

		womanButton = (ImageView) this.findViewById(R.id.button_woman);
		nicknameInput = (EditText) this.findViewById(R.id.nickname);
		manText = (TextView) this.findViewById(R.id.text_man);

		womanText = (TextView) this.findViewById(R.id.text_woman);

		manLayout = (LinearLayout) this.findViewById(R.id.layout_man);

		womanLayout = (LinearLayout) this.findViewById(R.id.layout_woman);

		headerImage = (ImageView) this.findViewById(R.id.userinfo_headerimg);

		confirmButton = (TextView) this.findViewById(R.id.confirm_button);

		closeButton.setOnClickListener(clickListener);

		uploadHeadText.setOnClickListener(clickListener);

		manLayout.setOnClickListener(clickListener);

		womanLayout.setOnClickListener(clickListener);

		headerImage.setOnClickListener(clickListener);

		confirmButton.setOnClickListener(clickListener);
		// 获取用户信息
		try {
			// The stored "username" value picks which local row is loaded. Any exception in this
			// block is swallowed, and the form keeps its layout defaults.
			fileManager = AppFileManager.getInstance(this);
			//获取本人信息
			userInfo= UserInfoManager.getInstance(PerfectUserInfoActivity.this).findByUsername(
					fileManager.getValue("username"));
			if (userInfo != null) {
				//判断数据库中是否存在用户信息（这么做是为了方便个人信息的修改）
				userExists = true;
				if(!StringUtils.isEmpty(userInfo.getNickname())){
					//如果昵称不为空就赋值
					nicknameInput.setText(userInfo.getNickname());
				}
				// Sex "1" selects man and "2" selects woman. A missing sex defaults to man, while
				// any other non-empty value makes no call and leaves the selection as the layout
				// sets it.
				if(!StringUtils.isEmpty(userInfo.getSex())){
					if (userInfo.getSex().equals("1")) {
						//设置图标
						setSexSelected(true);
					} else if (userInfo.getSex().equals("2")) {
						setSexSelected(false);
					}
				}else{
					setSexSelected(true);
				}
				if (!StringUtils.isEmpty(userInfo.getHeadImageUrl())){
					//设置头像
					ImageLoader.getInstance().loadImage(userInfo.getHeadImageUrl(), AppConfig.avatarImageOptions, new SimpleImageLoadingListener() {
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						        headerImage.setImageBitmap(loadedImage);
						}
					});
				 }
			} else {
				//默认选择性别为男
				setSexSelected(true);
				// With no local row yet, a new UserInfo is seeded with the logged-in user's id and
				// formatted phone; userExists stays false, so the save inserts it.
				userInfo = new UserInfo();
				//设置id
				String userId = SuperphoneApplication.currentUser.getUserId();
				userInfo.setUserId(userId);
				userInfo.setPhone(StringUtils.formatPhone(SuperphoneApplication.currentUser.getPhone()));
			}
		} catch (Exception e) {
		}
		// 初始化
		userInfoManager = UserInfoManager.getInstance(getApplicationContext());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it cannot close this screen; the screen closes through the
		// close button or onTaskResult code 2.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
