/*
 * Shows the user's friends from the global AppState.friends cache in a sorted, letter-indexed
 * list, where several can be picked and then passed on to group SMS. Before FriendListHelper
 * orders the list, each friend gets a matching contact-book name, when one exists, and a sort
 * letter; refreshFriendList repeats this on every rebuild. Typing in the search box rebuilds from
 * the cache. For a non-empty keyword it also starts a FriendSearchTask, whose results arrive in
 * onData code 1 and replace the list. The side letter bar shows a popup of names for a letter and
 * jumps the list to that letter, while picked friend ids are kept as strings in the adapter's key
 * list.
 */
package com.dorrerel.superphone.friends.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.theme.ThemeManager;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.view.widget.ListLoadListener;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;
import com.dorrerel.superphone.contacts.view.widget.XListView;
import com.dorrerel.superphone.friends.adapter.FriendAdapter;
import com.dorrerel.superphone.friends.blacklist2.FriendDao;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.friends.entity.DorrerelFriend;
import com.dorrerel.superphone.friends.task.DelayTask;
import com.dorrerel.superphone.friends.task.FriendListLoadTask;
import com.dorrerel.superphone.friends.task.FriendSearchTask;
import com.dorrerel.superphone.friends.view.item.FriendHeaderView;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 选择好友
 * 
 */
public class SelectFriendActivity extends BaseActivity implements MapCallback, ResultCallback, ListLoadListener, TextEventListener {

	public static boolean sIsVisible = false;
	/** 标题 */
	private TextView titleText;
	EditText searchInput;
	private FriendHeaderView headerView;
	/** 右侧字母栏 */
	SideBar sideBar;

	private LinearLayout letterPopup;
	private TextView letterPopupTop;
	private ScrollView letterPopupScroll;
	private LinearLayout letterPopupContainer;
	/** 好友列表 */
	XListView friendList;

	/**
	 * Only the latest letter-popup DelayTask and the latest server search are kept here, so each
	 * can be cancelled when a newer one starts.
	 */
	DelayTask currentLetterTask;

	FriendSearchTask currentSearchTask;

	private FriendAdapter friendAdapter;

	private Button okButton;

	private Button backButton;

	private RelativeLayout rootBox;

	private RelativeLayout titleBar;

	/**
	 * The list the adapter shows. setFriends and refreshFriendList rebuild it in place, so the
	 * adapter and the item click handlers index the same objects.
	 */
	List<DorrerelFriend> friends = new ArrayList<DorrerelFriend>();
	/**
	 * Empty means no search; a non-empty keyword makes refreshFriendList start a server search.
	 */
	String keyword = "";

	/**
	 * Passed as the argument to every DelayTask started in addItem.
	 */
	int pageSize = 5000;

	private Button selectAllButton;

	private RelativeLayout searchOutlayout;

	private boolean allSelected = false;

	private boolean pickForResult = false;

	/**
	 * Selected friend ids as strings; replaced by the "keys" extra when the caller supplies one.
	 */
	private List<String> selectedKeys = new ArrayList<String>();

	/**
	 * 滚动停止时收起软键盘
	 * */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 屏幕处于甩动状态
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 是当屏幕停止滚动时
				// When scrolling comes to rest and the search box has focus, the soft keyboard is
				// hidden so it no longer covers the list.
				if (searchInput.isFocused()) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触摸滚动
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke stores the keyword and rebuilds from the full cache. The list is
			// narrowed only by the server search that refreshFriendList then starts.
			keyword = s.toString();
			refreshFriendList(AppState.friends);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void initViews() {
		searchOutlayout = (RelativeLayout) findViewById(R.id.contact_search_outlayout);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText(R.string.activity_select_friend);
		okButton = (Button) findViewById(R.id.select_layout_ok_button);
		selectAllButton = (Button) findViewById(R.id.select_layout_all_button);
		rootBox = (RelativeLayout) findViewById(R.id.root_box);
		titleBar = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		friendList = (XListView) findViewById(R.id.list_friend);
		// 初始化
		friendList.initView();
		// 初始化监听
		friendList.setRefreshListener(this);

		headerView = new FriendHeaderView(this, this, searchOutlayout);
		headerView.buildView();
		friendList.addHeaderView(headerView.buildView());

		letterPopup = (LinearLayout) findViewById(R.id.right_letter_bar_poptip);
		letterPopupTop = (TextView) findViewById(R.id.right_letter_bar_poptip_top);
		letterPopupScroll = (ScrollView) findViewById(R.id.right_letter_bar_poptip_bottom_scoll);
		// Lifting a finger on the popup's scroll area hides the popup and consumes that event;
		// other actions return false, so the area still scrolls.
		letterPopupScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					letterPopup.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
		letterPopupContainer = (LinearLayout) findViewById(R.id.right_letter_bar_poptip_bottom);

		// 获取好友数据
		friends.clear();
		// friends is a copy of the global list, but the DorrerelFriend objects are shared, so the
		// fields set below also change the cached entries.
		friends.addAll(AppState.friends);
		for (DorrerelFriend friend : friends) {
			ContactInfo contactInfo = ContactCacheUtils.getMappingContact(friend);
			// 如果本地手机号匹配上通讯录的名字
			if (contactInfo != null && contactInfo.phoneList != null && contactInfo.phoneList.size() > 0) {
				// A contact name is attached only when it differs from the contact's first phone
				// number; a contact shown as its bare number adds nothing.
				if (!contactInfo.contactShowName.equals(contactInfo.phoneList.get(0).content)) {
					// 如果匹配的不是手机号，则加上通讯录备注
					friend.mappingContactShowName = contactInfo.contactShowName;
				}
			}
			// 算第一个字母拼音
			friend.firstLetter = FriendListHelper.getSortLetter(friend);
		}
		// 进行排序
		FriendListHelper.sortFriends(friends);
		// 创建列表视图适配器
		Intent intent = getIntent();
		// A "keys" list from the caller replaces the empty default before the adapter is built, so
		// those friends start out selected.
		ArrayList<String> keyList = intent.getStringArrayListExtra("keys");
		if (keyList != null) {
			selectedKeys = keyList;
		}
		friendAdapter = new FriendAdapter(this, friends, this);
		friendAdapter.setSelectedKeys(selectedKeys);
		friendList.setAdapter(friendAdapter);

		// 搜索框
		searchInput = (EditText) findViewById(R.id.searchInput);
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setHint("共" + friends.size() + "个好友");
		// 右侧字母栏
		sideBar = (SideBar) findViewById(R.id.right_letter_bar);
		sideBar.setListener((TextEventListener) this);
		// The bar offers A to Z plus #, starting with A selected.
		String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
				"W", "X", "Y", "Z", "#" };
		sideBar.setLetters(letters);
		sideBar.setSelectedLetter(letters[0]);
		sideBar.setSelectedIndex(0);

		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first friend sits at list position 2, after two leading rows, so position 2
				// maps to friends.get(0). Taps on the leading rows fail the range check and do
				// nothing.
				int index = position - 2;
				if (index >= 0 && index < friends.size()) {
					// 显示详情
					DorrerelFriend friend = friends.get(index);
					Intent intent = new Intent(SelectFriendActivity.this, FriendDetailActivity.class);
					intent.putExtra("userId", friend.userId);
					startActivity(intent);
				}
			}
		});

		friendList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - 2;
				if (index >= 0 && index < friends.size()) {
					DorrerelFriend friend = friends.get(index);
					// 取出对应位置的好友ID
					List<String> result = friendAdapter.getSelectedKeys();
					// The pressed friend is added to the adapter's selection unless it is already
					// there, and the whole selection is sent to the group SMS screen.
					if (!result.contains(friend.userId + "")) {
						result.add(friend.userId + "");
					}
					// 跳转到群发活动
					Intent intent = new Intent(SelectFriendActivity.this, SendFriendGroupSmsActivity.class);
					intent.putStringArrayListExtra("sendSmsFriendsKeys", (ArrayList<String>) result);
					startActivity(intent);
				}
				return true;
			}
		});
		friendList.setOnScrollListener(scrollListener);
	}

	/**
	 * 刷新好友列表
	 */
	public void refreshFriends() {
		// A running search is cancelled before the new one starts, so only the newest keyword's
		// task is left going.
		Map[] params = new Map[] { buildQueryParams() };
		if (currentSearchTask != null) {
			currentSearchTask.cancel(true);
		}
		FriendSearchTask task = new FriendSearchTask(this);
		currentSearchTask = task;
		task.execute(params);
	}

	@Override
	public void onData(int what, Map<String, Object> resultData) {
		// 加载数据任务
		if (what == 1) {
			// Code 1 carries the search results under "resultList" and they replace the list. The
			// count hint is refreshed only while the keyword is empty.
			List<DorrerelFriend> friendList = (List<DorrerelFriend>) resultData.get("resultList");
			setFriends(friendList);
			if (keyword.equals("")) {
				searchInput.setHint("共" + friends.size() + "个好友");
			}
		} else if (what == 2) {
			// Code 2 ends the pull-to-refresh and rebuilds from the global cache.
			friendList.showRefreshSuccess();
			// 根据手机通讯录重新加载好友
			refreshFriendList(AppState.friends);
			// 删除好友
		} else if (what == 3) {
			// Code 3 deletes the friend with this userId from this list, the global cache and the
			// current user's local database, then rebuilds the list.
			long userId = (Long) resultData.get("userId");
			// 从内存中删除
			friends.remove(FriendListHelper.findFriendById(userId));
			// 从全局缓存中删除
			AppState.friends.remove(FriendListHelper.findFriendById(userId));
			// 从本地数据库中删除
			new FriendDao(DatabaseManager.getInstance().getDatabase(UserSession.getUsername()), SuperphoneApplication.getAppContext()).deleteByUserId(userId);
			// 刷新列表
			refreshFriendList(AppState.friends);
			// 隐藏掉
		} else if (what == 4) {
			// Code 4 hides the letter popup.
			synchronized (this) {
				letterPopup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called by the side bar for a letter. It shows the popup headed by that letter, restarts the
	 * DelayTask, lists the names under that letter and scrolls to the first friend with it.
	 */
	@Override
	public void addItem(String letter, int index) {
		letterPopup.setVisibility(View.VISIBLE);
		letterPopupTop.setText(letter);
		// Cancelling the earlier task keeps at most one DelayTask running.
		if (currentLetterTask != null) {
			// 把当前任务取消
			currentLetterTask.cancel(true);
		}
		// 创建新任务
		currentLetterTask = new DelayTask(this);
		currentLetterTask.execute(new Integer[] { pageSize });

		List<String> contactList = FriendListHelper.getSectionLetters(friends, letter);
		// 渲染内容部分
		letterPopupContainer.removeAllViews();
		for (String contactName : contactList) {
			TextView textView = new TextView(this);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			textView.setText(contactName);
			// Theme type 0 uses white text. Other themes take sub_slider_font_color, and a missing
			// key or an empty value leaves the default colour.
			if (ThemeManager.getThemeType() == 0) {
				textView.setTextColor(Color.WHITE);
			} else {
				if (ThemeManager.themeConfig != null) {
					try {
						String sub_slider_font_color = ThemeManager.themeConfig.getString("sub_slider_font_color");
						if (!sub_slider_font_color.equals("")) {
							textView.setTextColor(Color.parseColor(sub_slider_font_color));
						}
					} catch (JSONException e1) {
					}
				}
			}
			textView.setPadding(0, AppUtils.dpToPx(SelectFriendActivity.this, 12), 0, AppUtils.dpToPx(SelectFriendActivity.this, 12));
			textView.setTextSize(19);
			textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			letterPopupContainer.addView(textView);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					letterPopup.setVisibility(View.GONE);
				}
			});
		}

		int selectedPosition = FriendListHelper.getFirstLetterPosition(friends, letter);
		if (selectedPosition != -1) {
			// The +2 matches the two leading rows that item clicks subtract. A result of -1 means
			// no friend has that letter, so the list does not move.
			friendList.setSelection(selectedPosition + 2);
		}
	}

	/**
	 * Replaces the list contents in place and re-sorts them before passing the same list to the
	 * adapter.
	 */
	public void setFriends(List<DorrerelFriend> list) {
		friends.clear();
		friends.addAll(list);
		FriendListHelper.sortFriends(friends);
		friendAdapter.setData(friends);
	}

	public Map buildQueryParams() {
		Map params = new HashMap();
		params.put("keyWord", keyword);
		return params;
	}

	@Override
	public void onResult(int what, Map resultData) {
		// 点击某个好友头像
		if (what == 1) {
			Long userId = (Long) resultData.get("userId");
			Intent intent = new Intent(this, FriendDetailActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
		} else if (what == 2) {
			// Code 2 updates the OK button with the number of selected keys; three picks show
			// 确定(3).
			okButton.setText("确定(" + friendAdapter.getSelectedKeys().size() + ")");
		}
	}

	/**
	 * 刷新好友列表（系统自动调用）
	 * 
	 * @param finalSaveContacts
	 */
	public void refreshFriendList(List<DorrerelFriend> finalSaveContacts) {
		// Unlike initViews, this rebuild drops friends whose show name is empty.
		friends.clear();
		for (DorrerelFriend friend : finalSaveContacts) {
			ContactInfo contactInfo = ContactCacheUtils.getMappingContact(friend);
			// 如果本地手机号匹配上通讯录的名字
			if (contactInfo != null && contactInfo.phoneList != null && contactInfo.phoneList.size() > 0) {
				if (!contactInfo.contactShowName.equals(contactInfo.phoneList.get(0).content)) {
					// 如果匹配的不是手机号，则加上通讯录备注
					friend.mappingContactShowName = contactInfo.contactShowName;
				}
			}
			// 算第一个字母拼音
			friend.firstLetter = FriendListHelper.getSortLetter(friend);
			// 有名字才显示
			if (!StringUtils.isEmpty(friend.getShowName(true))) {
				friends.add(friend);
			}
		}
		// 进行排序
		FriendListHelper.sortFriends(friends);
		friendAdapter.setData(friends);
		if (keyword.equals("")) {
			searchInput.setHint("共" + friends.size() + "个好友");
		}
		// 如果之前已经结合了服务器进行搜索，则发起重新搜索
		if (!keyword.equals("")) {
			// With a keyword, the server search is restarted so its results replace this local
			// rebuild; without one, any pending search is cancelled.
			refreshFriends();
		} else if (currentSearchTask != null) {
			currentSearchTask.cancel(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friend);
		initViews();
		// applyTheme must follow initViews because it styles the views and the adapter that
		// initViews creates.
		applyTheme();
	}

	protected void applyTheme() {
		// 修改主题
		if (ThemeManager.getThemeType() != 0) {
			// Non-default themes swap in drawables from ThemeManager for the search icon, title
			// bar, background, list selector, popup and OK button.
			Drawable searchDrawable = ThemeManager.getDrawable("public_search_icon");
			searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
			searchInput.setCompoundDrawables(searchDrawable, null, null, null);
			backButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ThemeManager.getDrawable("public_titlebar_back"), null);
			titleBar.setBackgroundDrawable(ThemeManager.getDrawable("public_titlebar_bg"));
			rootBox.setBackgroundDrawable(ThemeManager.getDrawable("public_bg.9"));
			friendList.setSelector((ThemeManager.createSelector(ThemeManager.getDrawable("public_list_item.9"), ThemeManager.getDrawable("public_list_item_sel.9"))));
			letterPopupTop.setBackgroundDrawable(ThemeManager.getDrawable("control_scollltter_search_show_up.9"));
			letterPopupScroll.setBackgroundDrawable(ThemeManager.getDrawable("control_scollltter_search_show_down.9"));
			okButton.setBackgroundDrawable(ThemeManager.createSelector(ThemeManager.getDrawable("public_contact_select_bottom_ok.9"), ThemeManager.getDrawable("public_contact_select_bottom_ok_sel.9")));
			if (ThemeManager.themeConfig != null) {
				try {
					// A key missing from themeConfig throws JSONException, which leaves any
					// colours not yet applied at their defaults.
					String header_font_color = ThemeManager.themeConfig.getString("header_font_color");
					if (!header_font_color.equals("")) {
						titleText.setTextColor(Color.parseColor(header_font_color));
					}
					String sub_slider_first_font_color = ThemeManager.themeConfig.getString("sub_slider_first_font_color");
					if (!sub_slider_first_font_color.equals("")) {
						letterPopupTop.setTextColor(Color.parseColor(sub_slider_first_font_color));
					}
				} catch (JSONException e) {
				}
			}
		}
		// Runs for every theme type, so the rows are redrawn after styling.
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void removeItem(String text) {
	}

	@Override
	public void onRefresh() {
		// 启动加载好友任务
		FriendListLoadTask task = new FriendListLoadTask(this);
		// Pull-to-refresh starts a FriendListLoadTask with this activity as its callback.
		task.execute(new Void[0]);
	}

	@Override
	public void onLoadMore() {
	}

	//按钮点击事件
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.leftButton) {
			finish();
		} else if (view.getId() == R.id.select_layout_ok_button) {
			// With pickForResult, the selected keys are returned to the caller; otherwise they
			// open the group SMS screen. In both cases this screen then closes.
			if (pickForResult) {
				Intent i = new Intent();
				i.putStringArrayListExtra("keys", (ArrayList<String>) friendAdapter.getSelectedKeys());
				setResult(RESULT_OK, i);
			} else {
				// 跳转到群发活动
				Intent intent = new Intent(this, SendFriendGroupSmsActivity.class);
				intent.putStringArrayListExtra("sendSmsFriendsKeys", (ArrayList<String>) friendAdapter.getSelectedKeys());
				startActivity(intent);
			}
			finish();
		} else if (view.getId() == R.id.select_layout_all_button) {
			// Select all replaces the current selection with every friend now in the list; ids 11,
			// 12 and 13 give ["11","12","13"]. The next press installs an empty list and clears
			// all picks.
			List<String> result = new ArrayList<String>();
			if (!allSelected) {
				for (DorrerelFriend friend : friends) {
					result.add(friend.userId + "");
				}
				selectAllButton.setText("取消选择");
			} else {
				selectAllButton.setText("选择全部");
			}
			friendAdapter.setSelectedKeys(result);
			friendAdapter.notifyDataSetChanged();
			// The flag flips after the button text is set, so the next press does the opposite.
			allSelected = !allSelected;
		}
	}

}
