/*
 * Lets the user browse and pick a keyboard background for the current skin. onCreate builds the
 * views, fills the grid with two fixed entries (ids -1 and 0) plus the backgrounds stored for the
 * skin id saved in preferences, then starts a LoadResourceListTask whose results arrive in onData;
 * items not yet in ResourceDao are inserted there and the list is rebuilt. The grid adapter and
 * helper listeners report back through onResult, which opens a picker menu, logs events, reloads
 * every stored background, or shows a preview with an apply button. Images picked in other
 * activities return through onActivityResult, are cropped, and the cropped file URI is saved as
 * the custom background before a broadcast goes out. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.dorrerel.superphone.more.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.AppDirs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DensityUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.more.adapter.BackgroundGridAdapter;
import com.dorrerel.superphone.more.asynctask.LoadResourceListTask;
import com.dorrerel.superphone.more.dao.ResourceDao;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 键盘皮肤管理
 * 
 */
public class KeyBackgroundActivity extends BaseActivity implements MapCallback, ResultCallback {

	private GridView keyboardGrid;
	private ResourceDao resourceDb;
	/**
	 * Backing list handed to backgroundAdapter by reference, so changing it and calling
	 * notifyDataSetChanged refreshes the grid; after addPresetItems, positions 0 and 1 hold the
	 * custom entry and the id 0 entry.
	 */
	private List<ResourceInfo> keyBackgroundList = new ArrayList<ResourceInfo>();

	BackgroundGridAdapter backgroundAdapter;
	private TextView titleView;
	private ImageView previewKeyboard;

	RelativeLayout previewLayout;
	private RelativeLayout resourceBgLayout;
	private RelativeLayout headerLayout;
	private Button backButton;

	TextView enableUseText;

	ImageView previewBackground;

	/**
	 * Skin id read from the currentSkin preference in loadData; it filters the stored backgrounds
	 * and is written as the remark on newly inserted remote items.
	 */
	int currentSkinId = 0;
	private KeyBackgroundReceiver skinReceiver;
	/**
	 * Set only when the picker menu opens (onResult what 1); request code 1 in onActivityResult
	 * reads it, so that result depends on the menu having been shown in this instance.
	 */
	String tempPhotoPath = null;

	/**
	 * Target file of the crop step, set together with tempPhotoPath; request code 3 reads it back.
	 */
	private String customTempPath = null;
	boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_key_background_manager);
		// initViews must run before loadData, because loadData uses resourceDb and
		// backgroundAdapter, which are created there.
		initViews();
		loadData();
		registerSkinReceiver();
	}

	// 将获取的数据中resourceid相同的去掉
	public List<ResourceInfo> removeDuplicates(List<ResourceInfo> items) {
		// 去掉数组中的重复数据
		List<Integer> temp = new ArrayList<Integer>();
		List<ResourceInfo> output = new ArrayList<ResourceInfo>();
		for (ResourceInfo item : items) {
			// Keeps the first item for each id as parsed by StringUtils.toInt and keeps the input
			// order; temp is a list, so each contains check is linear and the pass is quadratic.
			// Example: ids 5, 7, 5 keep the first two items.
			if (!temp.contains(StringUtils.toInt(item.getResourceId()))) {
				output.add(item);
				temp.add(StringUtils.toInt(item.getResourceId()));
			}
		}
		return output;
	}

	/**
	 * Listens for the skin-list action with a KeyBackgroundReceiver that holds this activity.
	 */
	private void registerSkinReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.skinlist.action");

		skinReceiver = new KeyBackgroundReceiver(this);
		registerReceiver(skinReceiver, filter);
	}

	/**
	 * 初始化页面
	 */
	public void initViews() {
		resourceDb = new ResourceDao(DatabaseManager.getInstance().getDefaultDatabase(), SuperphoneApplication.getAppContext());
		keyboardGrid = (GridView) findViewById(R.id.skill_resource_manager_keybord_grid);
		// The adapter gets keyBackgroundList itself, and this activity as its ResultCallback,
		// which is how grid events reach onResult.
		backgroundAdapter = new BackgroundGridAdapter(this, keyBackgroundList, this);
		keyboardGrid.setAdapter(backgroundAdapter);

		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText("");

		enableUseText = (TextView) findViewById(R.id.tv_enable_use);

		previewLayout = (RelativeLayout) findViewById(R.id.rl_preview_layout);
		previewBackground = (ImageView) findViewById(R.id.iv_preview_key_background);
		previewKeyboard = (ImageView) findViewById(R.id.iv_preview_keyboard);
		// The preview overlay starts hidden; onResult what 5 shows it and the iv_preview_close
		// click hides it again.
		previewLayout.setVisibility(View.GONE);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);

		resourceBgLayout = (RelativeLayout) findViewById(R.id.public_skill_resource_bg);
		headerLayout = (RelativeLayout) findViewById(R.id.more_header);
		previewLayout.setOnTouchListener(new ConsumeTouchListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.iv_preview_close:
			previewLayout.setVisibility(View.GONE);
			// Clearing the drawable drops the reference to the rounded preview bitmap built in
			// onResult.
			previewBackground.setImageDrawable(null);
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the presets at once, then appends the cached rows for the current skin, then starts
	 * the remote fetch with arguments 2 and currentSkinId; onData rebuilds the list only when its
	 * what value is 2.
	 */
	public void loadData() {
		/* 判断本地资源是否存在，存在就展示 */

		addPresetItems();
		backgroundAdapter.notifyDataSetChanged();

		PrefsStore prefsStore = new PrefsStore(this);
		currentSkinId = prefsStore.getInt("currentSkin");

		List<ResourceInfo> localItems = resourceDb.queryByKeyboardImgId(currentSkinId);
		
		keyBackgroundList.addAll(localItems);
		backgroundAdapter.notifyDataSetChanged();

		LoadResourceListTask task = new LoadResourceListTask(this);
		task.execute(new Integer[] { 2, currentSkinId });

	}

	private void addPresetItems() {
		// Clearing first lets loadData and onData call this repeatedly without stacking duplicate
		// preset entries.
		keyBackgroundList.clear();
		ResourceInfo customer = new ResourceInfo();
		customer.setResourceId("-1");
		customer.setResourceState(3);
		customer.setResourceName("");

		ResourceInfo dark = new ResourceInfo();
		dark.setResourceId("0");
		dark.setResourceState(3);
		

		keyBackgroundList.add(customer);
		keyBackgroundList.add(dark);
	}

	@Override
	public void onData(final int what, Map<String, Object> map) {
		// A null or empty result leaves both the database and the grid unchanged.
		List<ResourceInfo> remoteItems = (List<ResourceInfo>) map.get("resourceResult");
		if (remoteItems != null && remoteItems.size() > 0) {
			for (int i = 0; i < remoteItems.size(); i++) {
				// Only ids not yet in the database are inserted, so an existing row keeps its
				// stored state and remark instead of taking the remote copy.
				ResourceInfo resourceInfo = resourceDb.findById(Long.parseLong(remoteItems.get(i).getResourceId()));
				if (resourceInfo == null) {
					resourceInfo = remoteItems.get(i);
					resourceInfo.setRemark(currentSkinId + "");
					resourceDb.insertResource(resourceInfo);
				}
			}

			if (what == 2) {

				addPresetItems();
				// The list is rebuilt from the presets plus the database, so it shows the merged
				// cached and newly inserted rows.
				keyBackgroundList.addAll(resourceDb.queryByKeyboardImgId(currentSkinId));

				backgroundAdapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(skinReceiver);
		super.onDestroy();
	}

	@Override
	public void onResult(int what, Map map) {
		// Fixes the two temp file paths before the menu appears, because the camera and crop
		// results read them later; the menu choice is handled by KeyBackgroundDialogListener.
		if (what == 1) {

			tempPhotoPath = AppDirs.imagesDir + "/temp.jpg";
			customTempPath = AppDirs.tempDir + "/temp.jpg";

			MenuDialog menuDialog = new MenuDialog(this);
			List<ActionItem> items = new ArrayList<ActionItem>();
			ActionItem photoItem = new ActionItem(1, "");
			ActionItem galleryItem = new ActionItem(2, "");
			ActionItem getAllItem = new ActionItem(3, "");

			items.add(photoItem);
			items.add(galleryItem);
			items.add(getAllItem);

			menuDialog.setItems(items, false);
			menuDialog.setItemListener(new KeyBackgroundDialogListener(this));
			menuDialog.show();
		} else if (what == 2) {
			backgroundAdapter.notifyDataSetChanged();

			String tags = "";

			if (map != null) {
				tags = (String) map.get("resourName");
			}

			// The tag keeps its initial value when map is null.
			AppUtils.logUmengEvent(4, tags);

		} else if (what == 3) {

			String tags = "";

			if (map != null) {
				tags = (String) map.get("resourName");
			}
			AppUtils.logUmengEvent(4, tags);

			/* 获取所有皮肤 获取本地资源 */
			List<ResourceInfo> items = resourceDb.queryByType("1", "3");

			// This rebuilds the adapter's own item list rather than keyBackgroundList; if nothing
			// is stored, the presets are placed but the adapter is not notified.
			List<ResourceInfo> currentItems = backgroundAdapter.getItems();
			currentItems.clear();

			ResourceInfo customer = new ResourceInfo();
			customer.setResourceId("-1");
			customer.setResourceState(3);
			customer.setResourceName("");

			ResourceInfo dark = new ResourceInfo();
			dark.setResourceId("0");
			dark.setResourceState(3);

			currentItems.add(customer);
			currentItems.add(dark);

			if (items.size() > 0) {
				currentItems.addAll(items);
				// setItems gives the adapter the new ArrayList built by removeDuplicates, so after
				// this the adapter's items and keyBackgroundList can be different objects.
				backgroundAdapter.setItems(removeDuplicates(backgroundAdapter.getItems()));
				backgroundAdapter.notifyDataSetChanged();
			}
		} else if (what == 4) {
			String tags = "";

			if (map != null) {
				tags = (String) map.get("resourName");
			}
			AppUtils.logUmengEvent(5, tags);

		} else if (what == 5) {

			if (map != null) {
				String resourName = (String) map.get("resourName");
				String resouId = (String) map.get("resourId");
				String iconUrl = (String) map.get("logoImageUrl");
				
				PrefsStore prefsStore = new PrefsStore(this);
				// When the stored currentKeyBordBackGround id equals the tapped id, the item is
				// already applied and the button is disabled; otherwise it is enabled and bound to
				// a KeyBackgroundSelectListener for this id and name.
				if (prefsStore.getInt("currentKeyBordBackGround") == StringUtils.toInt(resouId)) {
					// 已经在使用了 enableUseText
					enableUseText.setText("");
					enableUseText.setTextColor(Color.parseColor(""));
					enableUseText.setBackgroundResource(R.drawable.music_button_use);
					enableUseText.setEnabled(false);

					// Id 0 is the built-in entry: its preview comes from a bundled drawable whose
					// corners are rounded with a 3 dip radius converted to pixels.
					if (StringUtils.toInt(resouId) == 0) {
						previewLayout.setVisibility(View.VISIBLE);
						Drawable pDrawable = getResources().getDrawable(R.drawable.theme_keyboard_img_big_1);
						int radius = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 3.0F);// 转换dip为px
						Bitmap resultBitmap = BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(pDrawable), (float) radius);

						previewBackground.setImageBitmap(resultBitmap);
					}

					if (!StringUtils.isEmpty(iconUrl)) {
						DisplayImageOptions imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
						// Loads asynchronously with memory and disk caching; the applied case uses
						// KeyBackgroundImageListener, while the other branch uses
						// KeyBackgroundPreviewImageListener.
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(iconUrl, imgOptions, new KeyBackgroundImageListener(this));
					}

				} else {
					enableUseText.setEnabled(true);
					enableUseText.setText("");
					enableUseText.setBackgroundResource(R.drawable.bottom_button_green);
					enableUseText.setTextColor(Color.WHITE);

					if (StringUtils.toInt(resouId) == 0) {

						previewLayout.setVisibility(View.VISIBLE);
						Drawable pDrawable = getResources().getDrawable(R.drawable.theme_keyboard_img_big_1);
						int radius = DensityUtil.dip2px(SuperphoneApplication.getAppContext(), 3.0F);// 转换dip为px
						Bitmap resultBitmap = BitmapUtils.roundCorners(BitmapUtils.drawableToBitmap(pDrawable), (float) radius);

						previewBackground.setImageBitmap(resultBitmap);
					}

					if (!StringUtils.isEmpty(iconUrl)) {
						DisplayImageOptions imgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(iconUrl, imgOptions, new KeyBackgroundPreviewImageListener(this));
					}

					enableUseText.setOnClickListener(new KeyBackgroundSelectListener(this, resouId, resourName));
					// 点击应用
				}
			}

		}

	}

	// 裁剪图片
	private void cropImage(Uri outPutUri) {
		int sphoneDialImageSize = SuperphoneApplication.getPreferredImageSize();
		try {
			// Request code 3 makes the crop result come back to case 3 of onActivityResult; a
			// missing crop activity is ignored, so nothing happens.
			IntentLauncher.openCropPhoto(KeyBackgroundActivity.this, outPutUri, sphoneDialImageSize, customTempPath, 3);
		} catch (ActivityNotFoundException e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is Activity.RESULT_CANCELED; a cancelled result returns early and skips
		// super.onActivityResult.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		case 1:

			try {
				// Case 1 crops the file written at tempPhotoPath.
				Uri fromFile = Uri.fromFile(new File(tempPhotoPath));
				cropImage(fromFile);
			} catch (Exception e) {
			}

			break;
		case 3:
			if (data != null) {
				try {
					Uri fromFile = Uri.fromFile(new File(customTempPath));

					if (fromFile == null) {
						return;
					}

					/* 此时刷新列表的背景 */
					PrefsStore prefsStore = new PrefsStore(this);
					// Saves the cropped file URI and sets the current background id to -1, the id
					// of the custom preset entry, then marks position 0 with state 3 and notifies
					// other screens through the broadcast.
					prefsStore.putString2("currentCustomerKeyBordBack", fromFile.toString());
					prefsStore.putInt2("currentKeyBordBackGround", -1);

					backgroundAdapter.getItems().get(0).setResourceState(3);
					backgroundAdapter.notifyDataSetChanged();

					/* 此刻更改广播 */
					BroadcastSender.sendDialListType(10);
					prefsStore.putInt2("currentkeyboardBagType", 2);

				} catch (Exception e) {
				}
			}
			break;
		case 2:
			if (data != null) {
				try {
					// Case 2 crops whatever URI the returned intent carries.
					Uri imgUri = data.getData();
					cropImage(imgUri);
				} catch (Exception e) {

				}
			}

			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

}
