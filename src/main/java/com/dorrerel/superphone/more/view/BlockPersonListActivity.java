/*
 * Shows the current user's blacklist. onCreate loads every entry from that user's database through
 * BlacklistDao, sorts it with BlockedItemComparator and binds it to BlacklistAdapter. It then
 * starts BlacklistSyncTask and registers a receiver for the blacklist broadcast action. The screen
 * shows either the list or an empty layout, depending on whether the adapter holds any items.
 * onData refreshes the adapter on method ID 1. On method ID 3 it dismisses loadingDialog6, reloads
 * and re-sorts the list when "suc" is true, and reapplies the list-or-empty choice.
 */
package com.dorrerel.superphone.more.view;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.friends.blacklist2.BlacklistDao;
import com.dorrerel.superphone.friends.entity.BlacklistItem;
import com.dorrerel.superphone.friends.task.BlacklistSyncTask;
import com.dorrerel.superphone.more.adapter.BlacklistAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 黑名单列表界面.
 *
 */
public class BlockPersonListActivity extends BaseActivity implements MapCallback,ResultCallback {
	
	/** 是否显示. */
	public static boolean isActive = false;
	
	/** 黑名单列表的ListView. */
	ListView blockListView;
	
	/** 黑名单列表为0时显示. */
	RelativeLayout emptyLayout;
	
	/** 加载对话框6. */
	WaitDialog loadingDialog6;

	/** 黑名单Title的TextView. */
	private TextView titleView;
	
	/** Title上的Button. */
	private Button backButton;

	/** 黑名单列表RelativeLayout. */
	private RelativeLayout rootLayout;
	
	/** NavBarRelativeLayout. */
	private RelativeLayout navBarLayout;
	
	/** 黑名单列表的listener. */
	private AbsListView.OnScrollListener scrollListener = new BlockScrollListener(this);
	
	/** 已被屏蔽的Item列表. */
	List<BlacklistItem> blockedItems = new ArrayList<BlacklistItem>();

	/** 黑名单列表adapter. */
	BlacklistAdapter blockAdapter;
	
	/** 广播接收器. */
	private BlacklistReceiver blacklistReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_block_persons);
		// The title bar step also loads and binds the local list, so entries appear before the
		// sync task started below returns.
		initTitleBar();
		initContentView();
		BlacklistSyncTask reqTask = new BlacklistSyncTask();
		// The sync runs after the list is already shown from the local database.
		reqTask.executeTask(new Void[0]);
	}
	
	/**
	 * 初始化setContentView. 注册黑名单广播接收器
	 */
	private void initContentView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.black.list.action");
		// The receiver holds this activity and listens only for "com.dorrerel.black.list.action";
		// it is unregistered in onDestroy.
		blacklistReceiver = new BlacklistReceiver(this);
		registerReceiver(blacklistReceiver, filter);
	}
	
	/**
	 * 初始化titleBar. 屏蔽名单按钮的点击事件监听.
	 */
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.block_persons);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(android.view.View.VISIBLE);
		rootLayout = (RelativeLayout) findViewById(R.id.root_box);
		navBarLayout = (RelativeLayout) findViewById(R.id.navBar);
		emptyLayout = (RelativeLayout) findViewById(R.id.block_not_person);
		
		blockListView = (ListView) findViewById(R.id.block_persons);
		// The DAO is bound to the database of the username stored in preferences, so each account
		// sees its own blacklist.
		BlacklistDao blacklistDao = new BlacklistDao
				(DatabaseManager.getInstance().getDatabase(
				new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")),
				SuperphoneApplication.getAppContext());
		blockedItems.clear();
		// The list from loadAll replaces the field, so the adapter below is built on this new
		// list.
		blockedItems = blacklistDao.loadAll();
		sortBlockedItems(blockedItems);
		blockAdapter = new BlacklistAdapter(this, blockedItems);
		blockAdapter.notifyDataSetChanged();
		blockListView.setAdapter(blockAdapter);
		blockListView.setOnItemClickListener(new ItemClickListener(this));
		blockListView
				.setOnItemLongClickListener(new ItemLongClickListener(this));
		blockListView.setOnScrollListener(scrollListener);
		// Zero items hides the ListView and shows the empty layout instead; any item reverses it.
		if (blockAdapter.getItems().size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			blockListView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			blockListView.setVisibility(View.VISIBLE);
		}
		
		
	}

	/**
	 * 对黑名单列表进行排序.
	 * @param list 待排序的列表
	 */
	private void sortBlockedItems(List<BlacklistItem> list) {
		// Collections.sort reorders the given list in place, so the same list object handed to the
		// adapter comes out sorted.
		Collections.sort(list, new BlockedItemComparator(this));
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorrerel.superphone.common.callback.ResultCallback#onResult(int, java.util.Map)
	 */
	@Override
	public void onResult(int what, Map kvs) {

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorrerel.superphone.common.callback.MapCallback#onData(int, java.util.Map)
	 */
	@Override
	public void onData(int methodID, Map<String, Object> kvs) {
		if (methodID == 1) {
			if (blockAdapter != null) {
				// Method ID 1 only redraws the existing items; no reload from the database happens
				// here.
				blockAdapter.notifyDataSetChanged();
			}
		} else if (methodID == 3) {
			if (loadingDialog6 != null) {
				loadingDialog6.dismiss();
				loadingDialog6 = null;
			}
			// The map must carry a Boolean under "suc"; a missing value fails when unboxed.
			boolean result = (Boolean) kvs.get("suc");
			if (result) {
				// On success the list is reloaded from the database, not edited in memory, then
				// re-sorted and swapped into the adapter with setItems.
				blockedItems = new BlacklistDao(DatabaseManager.getInstance()
						.getDatabase(new PrefsStore(SuperphoneApplication.getAppContext()).getString("username")),
						SuperphoneApplication.getAppContext()).loadAll();
				sortBlockedItems(blockedItems);
				blockAdapter.setItems(blockedItems);
				blockAdapter.notifyDataSetChanged();
				Toast.makeText(this, "已取消屏蔽", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			// Runs on both outcomes, so after a failure the view still matches whatever the
			// adapter holds.
			if (blockAdapter.getItems().size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				blockListView.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				blockListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			finish();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Any exception from unregistering, such as a receiver that was never registered, is
		// ignored so super.onDestroy still runs.
		try {
			this.unregisterReceiver(blacklistReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

}
