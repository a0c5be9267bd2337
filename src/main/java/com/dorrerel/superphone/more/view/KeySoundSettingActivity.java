/*
 * Lets the user pick and download the key press sound. onCreate lists three fixed entries (ids -1,
 * -2, 0) plus the sounds stored in ResourceDao, filtered by membership, then starts a
 * LoadResourceListTask; its results replace the stored sound rows in onData and reload the list.
 * Helper classes holding this activity (item click, adapter event, scroll, handler, receiver and
 * dialog listeners) drive downloads and selection and share the package-private fields
 * pendingItem, selectedIndex, isDownloading and isBusy. An intent with the auto_download extra
 * arriving in onNewIntent acts on pendingItem: it starts a ResourceDownloadTask for states 0, 5 or
 * 2, or applies the sound for state 3.
 */
package com.dorrerel.superphone.more.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.WaitDialog2;
import com.dorrerel.superphone.more.adapter.KeyboardSoundAdapter;
import com.dorrerel.superphone.more.asynctask.LoadResourceListTask;
import com.dorrerel.superphone.more.asynctask.ResourceDownloadTask;
import com.dorrerel.superphone.more.dao.ResourceDao;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.ResourceInfo;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按键声音选择
 * 
 */
public class KeySoundSettingActivity extends BaseActivity implements MapCallback {

	ResourceDao soundDb;
	List<ResourceInfo> soundItems = new ArrayList<ResourceInfo>();
	KeyboardSoundAdapter soundAdapter;
	private ListView soundListView;
	private WaitDialog2 loadingDialog8;
	private TextView titleView;
	private RelativeLayout navBar;
	/**
	 * With isBusy, guards startDownload and onNewIntent; onNewIntent sets isBusy true when it
	 * starts a download task, and onDestroy clears isDownloading.
	 */
	boolean isDownloading = false;
	private Button backButton;
	boolean isBusy = false;

	public static boolean isActive = false;

	private KeySoundReceiver soundReceiver;
	/**
	 * Request code passed to both member screens opened from onClick.
	 */
	static final int MEMBER_MORE = 201503;
	/**
	 * 开通会员
	 */
	private View openMemberBar;
	private View openMemberLine;
	private Button openMemberButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO is created before initViews and loadSoundItems because loadSoundItems queries
		// it.
		soundDb = new ResourceDao(DatabaseManager.getInstance().getDefaultDatabase(), this);
		setContentView(R.layout.view_skill_keybord_sound);
		initViews();
		loadSoundItems();

		// The wait dialog is created but not shown here; onData cancels it if it is showing.
		loadingDialog8 = new WaitDialog2(this);
		loadingDialog8.setMessage("");
		LoadResourceListTask task = new LoadResourceListTask(this);
		task.execute(new Integer[] { 3, 0 });

		registerSoundReceiver();

		// scrollListener is a field initializer, and those run before onCreate, so it is already
		// set here.
		soundListView.setOnScrollListener(scrollListener);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {

			boolean isAuto = intent.getBooleanExtra("auto_download", false);

			if (isAuto) {
				// A null pendingItem makes an auto_download intent do nothing.
				if (pendingItem != null) {
					if (isBusy) {
						return;
					}

					if (isDownloading) {
						// Clears isDownloading, then blocks the calling thread for 300 ms before
						// going on; an interruption is ignored.
						isDownloading = false;
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
					}

					if (pendingItem.getResourceState() == 0
							|| pendingItem.getResourceState() == 5
							|| pendingItem.getResourceState() == 2) {

						AppUtils.logUmengEvent(7, pendingItem.getResourceName());

						// A state 5 item is reset to state 0 with zero percent and saved before
						// the download restarts.
						if (pendingItem.getResourceState() == 5) {
							pendingItem.setResourceState(0);
							pendingItem.setDownloadPercent(0);
							soundDb.updateResourceState(pendingItem);
						}

						isBusy = true;
						ResourceDownloadTask task1 = new ResourceDownloadTask(new KeySoundLoadCallback(this));
						task1.execute(new ResourceInfo[] { pendingItem });
						// Highlights the pending row at selectedIndex while the task runs.
						soundAdapter.selectedPosition = selectedIndex;
						soundAdapter.notifyDataSetChanged();
					} else if (pendingItem.getResourceState() == 3) {

						UserStore userStore = new UserStore(this);
						UserInfo userInfo = userStore.findUserInfo(UserSession.getUsername());

						int keyboardSoundId = StringUtils.toInt(pendingItem.getResourceId());
						/* 更改声音 */
						PrefsStore prefsStore = new PrefsStore(this);
						// State 3 applies the sound: the id goes to the currentKeyboardSound
						// preference, and to the stored user record when one exists for the
						// session user, before KeySoundSaveRunnable runs on its own thread.
						prefsStore.putInt2("currentKeyboardSound", keyboardSoundId);
						if (userInfo != null) {
							userInfo.setKeySoundId(keyboardSoundId + "");
							userStore.updateUserInfo(userInfo);
						}

						soundAdapter.selectedPosition = selectedIndex;
						soundAdapter.notifyDataSetChanged();
						new Thread(new KeySoundSaveRunnable(this)).start();
					}
				}
			}
		}
	}

	/*
	 * 开通会员
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MemberPrivilegeStore privilegeStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
		MemberPrivilege memberPrivilege = privilegeStore.loadPrivilege(UserSession.getUserId());
		// Refreshed on every resume, so the label follows any membership change made on the member
		// screens.
		if (memberPrivilege != null && "1".equals(memberPrivilege.getVip())) {
			openMemberButton.setText(R.string.renewal_money);

		} else {
			openMemberButton.setText(R.string.open_member);

		}

	}

	/*
	 * 注册按键声音列表广播
	 */
	private void registerSoundReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.keyboardsoundlist.action");

		soundReceiver = new KeySoundReceiver(this);
		registerReceiver(soundReceiver, filter);
	}

	/*
	 * 初始化页面
	 */
	public void initViews() {
		final MemberPrivilegeStore privilegeStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText("");
		soundListView = (ListView) findViewById(R.id.skill_keybord_sound_list);
		soundListView.setCacheColorHint(0);
		navBar = (RelativeLayout) findViewById(R.id.navBar);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		soundAdapter = new KeyboardSoundAdapter(this, soundItems, adapterListener);
		soundListView.setAdapter(soundAdapter);
		soundListView.setOnItemClickListener(new KeySoundItemClickListener(this, privilegeStore));
		final TextView tips = (TextView) findViewById(R.id.tipTextView);
		tips.setText(R.string.member_have_more_key_sound_tip);
		// 会员状态条
		openMemberBar = findViewById(R.id.openMemberBar);
		openMemberLine = findViewById(R.id.openMemberLine);
		openMemberButton = (Button) findViewById(R.id.openMemberButton);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) openMemberButton.getLayoutParams();
		// Converts 15 dip to pixels and rounds by adding 0.5 before truncating; at density 2.0
		// this gives 30.5, which becomes 30.
		int intValue = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + 0.5);
		param.setMargins(0, 0, intValue, 0);
		openMemberButton.setLayoutParams(param);

		// get user member privilege
		String uid = UserSession.getUserId();
		MemberPrivilege memberPrivilege = privilegeStore.loadPrivilege(uid);
		// A missing privilege record counts as non-member, vip value "0".
		final String vp = memberPrivilege == null ? "0" : memberPrivilege.getVip();
		openMemberBar.setVisibility("0".equals(vp)
				&& !"1".equals(new PrefsStore(KeySoundSettingActivity.this).getStringOrDefault("voip", "1")) ? View.GONE
				: View.VISIBLE);
		openMemberBar.setVisibility(View.GONE);

	}

	/**
	 * 开始下载
	 * 
	 * @param item
	 */
	public void startDownload(final ResourceInfo item) {
		// Ignored while a download is running or busy; otherwise KeySoundPreviewRunnable runs on a
		// new thread.
		if (isDownloading || isBusy) {
			return;
		}

		Thread t = new Thread(new KeySoundPreviewRunnable(this, item));
		t.start();
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		switch (vid) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.openMemberButton:
			MemberPrivilegeStore prefsStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
			String uid = UserSession.getUserId();
			MemberPrivilege memberPrivilege = prefsStore.loadPrivilege(uid);
			// Members go to the member center and others to the member page.
			if (memberPrivilege != null && "1".equals(memberPrivilege.getVip())) {
				IntentLauncher.openMemberCenter(this, MEMBER_MORE);
			} else {
				IntentLauncher.openMemberPage((Context) this, MEMBER_MORE);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 加载声音选项列表
	 */
	private void loadSoundItems() {
		// Rebuilds from scratch, so repeated calls from onData do not stack the three presets;
		// only the id 0 entry gets resource type 5.
		soundItems.clear();
		ResourceInfo item01 = new ResourceInfo();
		item01.setResourceId("-1");
		item01.setResourceState(3);
		item01.setResourceName("");

		ResourceInfo item0 = new ResourceInfo();
		item0.setResourceId("-2");
		item0.setResourceState(3);
		item0.setResourceName("");

		ResourceInfo item = new ResourceInfo();
		item.setResourceId("0");
		item.setResourceState(3);
		item.setResourceType(5);
		item.setResourceName("");

		soundItems.add(item01);

		soundItems.add(item0);
		soundItems.add(item);

		List<ResourceInfo> infos = soundDb.queryByType("", "");

		// The VIP filter is applied to the database rows only, never to the presets.
		infos = filterVipSounds(infos);

		soundItems.addAll(infos);
		soundAdapter.notifyDataSetChanged();
	}

	/*
	 * 过滤会员专属声音
	 */
	private List<ResourceInfo> filterVipSounds(List<ResourceInfo> sounds) {

		MemberPrivilegeStore prefsStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
		// get user member privilege
		String uid = UserSession.getUserId();
		MemberPrivilege memberPrivilege = prefsStore.loadPrivilege(uid);
		final String vp = memberPrivilege == null ? "0" : memberPrivilege.getVip();
		List<ResourceInfo> infos = new ArrayList<ResourceInfo>();

		for (ResourceInfo item : sounds) {
			// An item is dropped only when its score is "1", the user's vip is "0" and the voip
			// preference is not "1"; the preference defaults to "1", so when it is absent nothing
			// is removed.
			if ("1".equals(item.getScore()) && "0".equals(vp)
					&& !"1".equals(new PrefsStore(KeySoundSettingActivity.this).getStringOrDefault("voip", "1"))) {
				infos.add(item);
			}
		}
		// Changes the caller's list in place and returns that same list.
		sounds.removeAll(infos);

		return sounds;
	}

	/*
	 * 接收获取到的声音列表
	 */
	@Override
	public void onData(int what, Map<String, Object> map) {
		List<ResourceInfo> infos = (List<ResourceInfo>) map.get("resourceResult");
		if (infos != null && infos.size() > 0) {
			// Stored rows of types 3, 4 and 5 are replaced only when the fetch returns items, so
			// an empty or null result keeps the cache; the dialog is cancelled either way.
			soundDb.deleteByType(3);
			soundDb.deleteByType(4);
			soundDb.deleteByType(5);
			soundDb.insertAll(infos);
			loadSoundItems();
		}

		if (loadingDialog8 != null && loadingDialog8.isShowing()) {
			loadingDialog8.cancel();
		}
	}

	int selectedIndex;
	/**
	 * Row acted on by onNewIntent, paired with selectedIndex for highlighting.
	 */
	ResourceInfo pendingItem;

	private AbsListView.OnScrollListener scrollListener = new KeySoundScrollListener(this);

	private Handler messageHandler = new KeySoundHandler(this);

	/**
	 * Lets background runnables send results to messageHandler as a Message with this id and
	 * payload.
	 */
	public void postMessage(int id, Object payload) {
		Message msg = new Message();
		msg.what = id;
		msg.obj = payload;
		messageHandler.sendMessage(msg);
	}

	EventCallback adapterListener = new KeySoundEventListener(this);

	@Override
	protected void onDestroy() {
		unregisterReceiver(soundReceiver);

		isDownloading = false;
		super.onDestroy();
	}

	

	/**
	 * 显示开通会员提示对话框
	 */
	final void showOpenMemberDialog() {
		CustomizeDialog customizeDialog = new CustomizeDialog(KeySoundSettingActivity.this);

		customizeDialog.setTitle(R.string.open_member);
		customizeDialog.setMessage(getString(R.string.use_key_sound_after_open_member));
		customizeDialog.setFlagVisible(Boolean.valueOf(false));
		customizeDialog.setButtonTextRes(R.string.dialog_cancel, R.string.open_member, 0);

		KeySoundDialogListener customListener = new KeySoundDialogListener(KeySoundSettingActivity.this);

		// Shows a cancel and open member dialog whose buttons KeySoundDialogListener handles.
		customizeDialog.configure(CustomzieHelp.DialogType.ok_cancel, customListener);
		customizeDialog.show();
	}
}
