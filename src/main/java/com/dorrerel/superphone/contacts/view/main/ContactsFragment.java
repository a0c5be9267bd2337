/*
 * Shows the contact list screen: a searchable, pull-to-refresh list of contacts under a header of
 * starred contacts and shortcut links, an alphabet side bar with a pop-up of name initials, an
 * optional flipping top ad and a bottom tool menu. The shared `contacts` list is filled from
 * AppState in onCreate and handed to the adapter, and it is rewritten in place by
 * updateContactList whenever a query result reaches onData. Search text changes, side-bar touches,
 * pull refreshes and header taps start background tasks or menus that call back into this fragment
 * through onData and onResult. The package-private fields are read and written directly by the
 * small listener classes in this package. onCreateView must run initViews before loadTopAd, and
 * the broadcast receiver is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.dorrerel.superphone.contacts.view.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.ad.entity.FlipAdInfo;
import com.dorrerel.superphone.ad.view.layout.AdFlipLayout;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.VisibilityAwareFragment;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.common.util.InputMethodUtil;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.contacts.adapter.ContactAdapter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.contacts.sync.ContactQueryTask;
import com.dorrerel.superphone.contacts.sync.DelayedCallbackTask;
import com.dorrerel.superphone.contacts.sync.FullSyncTask;
import com.dorrerel.superphone.contacts.view.item.ContactHeaderView;
import com.dorrerel.superphone.contacts.view.item.ContactListItemView;
import com.dorrerel.superphone.contacts.view.widget.BottomMenuPopup;
import com.dorrerel.superphone.contacts.view.widget.SideBar;
import com.dorrerel.superphone.contacts.view.widget.TextEventListener;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.friends.adapter.QuickLocateAdapter;
import com.dorrerel.superphone.friends.entity.FriendBirthDayEx;
import com.dorrerel.superphone.friends.blacklist2.FriendListHelper;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.task.GetTopBannerAdIntentService;
import com.dorrerel.superphone.more.view.ptrlistview.OnRefreshListener;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshBase;
import com.dorrerel.superphone.more.view.ptrlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each implemented interface is a callback route into this object: list clicks and scrolls,
 * MapCallback.onData for task results, ResultCallback.onResult for header and menu actions,
 * TextEventListener for the side bar, and OnRefreshListener for the pull gesture.
 */
public class ContactsFragment extends VisibilityAwareFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MapCallback, ResultCallback, TextEventListener, OnRefreshListener<ListView> {
	private Button leftButton;
	private Button rightButton;
	private TextView titleTextView;

	View backupContactsTip;//备份
	/**
	 * The watcher re-runs the contact query after every edit of the search box, including the edit
	 * that clears it.
	 */
	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);
	private ImageButton clearButton;
	private View searchOutlayout;
	EditText searchEditText;

	PullToRefreshListView pullRefreshList;
	SideBar sideBar;
	ContactAdapter contactAdapter;
	private RelativeLayout noContactsTip;
	ContactHeaderView contactsHeaderView;
	/**
	 * The adapter is built on this same instance, so it must be changed in place
	 * (clear/addAll/remove) rather than replaced, or the adapter and the side-bar letters drift
	 * apart.
	 */
	List<ContactInfo> contacts = null;
	private BottomMenuPopup contactMenuPopup;
	private View bottomMenuShadow;
	private View noResultTip;
	/**
	 * Holds the pending task that later hides the quick-locate pop-up. Each starter cancels the
	 * previous one first, so only the newest task is left running.
	 */
	DelayedCallbackTask contactSearchTask;
	private View quickLocatePopTip;
	private ListView quickLocateListView;
	private TextView letterTextView;
	private QuickLocateAdapter quickLocateAdapter;
	/**
	 * Each entry maps the key "letter" to one name initial, the key the QuickLocateAdapter binds
	 * to quickLocateTextView.
	 */
	private List<Map<String, String>> quickLocateData = new ArrayList<Map<String, String>>();
	/**
	 * Passed as the only argument to every DelayedCallbackTask this package starts. Its unit is
	 * set by that task.
	 */
	int searchLimit = 5000;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, because initViews reads contacts.size() for the hint and
		// passes the list to the adapter.
		contacts = AppState.getContactsCopy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_contacts, container, false);
		initViews(content);
		// Must follow initViews, which is where adView and adBox are looked up. Calling it earlier
		// would dereference null fields.
		loadTopAd();
		
		// The banner ad service is asked for fresh ads here and again in onShow; loadTopAd only
		// reads what the service left in preferences.
		getActivity().startService(new Intent(getActivity(), GetTopBannerAdIntentService.class).putExtra("position", 5));
		return content;
	}

	private RelativeLayout adView;
	private LinearLayout adBox;
	
	/*
	 * 顶部广告
	 */
	final void loadTopAd() {
		PrefsStore p = new PrefsStore(this.getActivity());
		// Reads the cached ad payload from preferences and parses it into FlipAdInfo entries.
		String text = p.getString("key_open_contact_top_ad_cache");
		ServerDataParser parser = new ServerDataParser();
		List<FlipAdInfo> adList = parser.parseFlipAds(text);
		
		// With no parsed ads the ad views keep their layout visibility and adFlipLayout stays
		// null, which is why the lifecycle methods check for null before flipping.
		if (adList.size() > 0) {
			adView.setVisibility(View.VISIBLE);
			adBox.setVisibility(View.VISIBLE);
			
			adFlipLayout = new AdFlipLayout(getActivity());
			adFlipLayout.setAds(adList);
			adBox.removeAllViews();
			adBox.addView(adFlipLayout);
			// A single ad is shown statically; flipping starts only from two ads upward.
			if (adList.size() > 1) {
				adFlipLayout.startFlipping();
			}
		}
	}
	
	
	/*广告*/
	private AdFlipLayout adFlipLayout;
	@Override
	public void onDestroyView() {
		// Flipping is stopped before the view hierarchy is torn down. adFlipLayout is null when no
		// ad was loaded.
		if (adFlipLayout != null) {
			adFlipLayout.stopFlipping();
		}

		super.onDestroyView();
	}

	private void initViews(View c) {
		leftButton = (Button) c.findViewById(R.id.leftButton);
		leftButton.setText("工具");
		leftButton.setTextColor(Color.parseColor("#ffffff"));
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		leftButton.setOnClickListener(this);

		rightButton = (Button) c.findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_add_icon, 0);
		rightButton.setOnClickListener(this);

		titleTextView = (TextView) c.findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.contact);

		//是否提示备份tips
		backupContactsTip = c.findViewById(R.id.backup_contacts_tip);
		backupContactsTip.setOnClickListener(this);
		TextView backupTip = (TextView) c.findViewById(R.id.backup_tip_text);
		// Setting the paint flags replaces any earlier flags, so anti-aliasing is set again
		// together with the underline.
		backupTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		ImageView helpTip = (ImageView) c.findViewById(R.id.iv_help_tip);
		helpTip.setOnClickListener(this);
		PrefsStore p=new PrefsStore(getActivity());
		// The tip is hidden per user: the preference key is the flag name followed by the current
		// username, so another account still sees the tip until its own flag is set.
		if(p.getBooleanOrDefault("backuped_contacts_flag"+UserSession.getUsername(),false)){
			backupContactsTip.setVisibility(View.GONE);
		}else{
			backupContactsTip.setVisibility(View.VISIBLE);
		}

		searchOutlayout = c.findViewById(R.id.contact_search_outlayout);
		searchEditText = (EditText) c.findViewById(R.id.searchEditText);
		// The hint shows the contact count at creation time. DeleteConfirmListener rewrites it
		// after a deletion.
		searchEditText.setHint(getString(R.string.format_contact_number_text, contacts.size()));
		searchEditText.addTextChangedListener(searchTextWatcher);
		
		clearButton = (ImageButton) c.findViewById(R.id.clearButton);
		clearButton.setOnClickListener(this);
		noResultTip = c.findViewById(R.id.noResultTipTextView);

		pullRefreshList = (PullToRefreshListView) c.findViewById(R.id.pull_refresh_list);
		((ListView) pullRefreshList.getRefreshableView()).setBackgroundColor(0);
		
		pullRefreshList.setBackgroundColor(0);
		// The pull gesture is allowed only from the top. updateSearchState and setEmptyState
		// switch it off while searching or when there are no contacts.
		pullRefreshList.setOnRefreshListener((OnRefreshListener) this);
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Image loading pauses while the list scrolls or flings, and scroll events are forwarded
		// to this fragment's onScrollStateChanged.
		pullRefreshList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));

		contactsHeaderView = new ContactHeaderView(getActivity(), this);
		View header = contactsHeaderView.createView();

		// These two help controls live in the header, so they are found on the header view and
		// routed to onClick.
		header.findViewById(R.id.no_contacts_help_button).setOnClickListener(this);
		header.findViewById(R.id.no_contacts_help_text2).setOnClickListener(this);

		// new friend notification UI
		birthdayRedDot = (ImageView) header.findViewById(R.id.my_wihua_friendlink_birthday_redico);
		newFriendRedDot = (ImageView) header.findViewById(R.id.my_wihua_friendlink_new);

		// The starred contacts are placed in this container by loadContactHeaders;
		// updateSearchState hides it while a search is active.
		headerContainer = contactsHeaderView.getStarredHolder();

		((ListView) pullRefreshList.getRefreshableView()).addHeaderView(header);

		// The header is added to the ListView before the adapter is set, so header rows come first
		// in list positions; onItemClick and the setSelection offsets depend on this.
		contactAdapter = new ContactAdapter(getActivity(), contacts, this);
		pullRefreshList.setAdapter(contactAdapter);

		((ListView) pullRefreshList.getRefreshableView()).setOnItemClickListener(this);
		((ListView) pullRefreshList.getRefreshableView()).setOnItemLongClickListener(this);
		
		bottomMenuShadow = c.findViewById(R.id.bottom_menu_shadow);
		sideBar = (SideBar) c.findViewById(R.id.right_letter_bar);
		sideBar.setListener(this);
		noContactsTip = (RelativeLayout) header.findViewById(R.id.no_contacts_help_tip);
		// setEmptyState(false) makes the side bar visible unconditionally, so the size check below
		// must come after it to hide the bar again for small lists.
		setEmptyState(contacts.size() == 0);
		
		// The side bar appears only above ten contacts. For example, 10 contacts leaves it hidden
		// and 11 shows it with the index letters computed from the adapter's list.
		if (contactAdapter.getContacts().size() <= 10) {
			sideBar.setVisibility(View.GONE);
		} else {
			sideBar.setVisibility(View.VISIBLE);
			sideBar.setLetters(ContactCacheUtils.getIndexLetters(contactAdapter.getContacts()));
		}
		
		quickLocatePopTip = c.findViewById(R.id.quickLocatePopTipView);
		quickLocateListView = (ListView) c.findViewById(R.id.quickLocatePopTipListView);
		quickLocateListView.setBackgroundResource(R.drawable.contact_search_bg_normal);
		quickLocateListView.setVerticalFadingEdgeEnabled(true);
		// Row layout binding: the "letter" value of each map in quickLocateData is put into
		// quickLocateTextView.
		quickLocateAdapter = new QuickLocateAdapter(getActivity(), quickLocateData, R.layout.quick_locate_pop_tip_list_item, new String[] { "letter" }, new int[] { R.id.quickLocateTextView });
		quickLocateListView.setAdapter(quickLocateAdapter);
		quickLocateListView.setOnScrollListener(new ContactsScrollListener(this));
		quickLocateListView.setOnItemClickListener(new LetterClickListener(this));
		
		letterTextView = (TextView)c.findViewById(R.id.letterTextView);
		adView = (RelativeLayout) c.findViewById(R.id.adView);
		adBox = (LinearLayout) c.findViewById(R.id.adBox);
		ImageView close = (ImageView) c.findViewById(R.id.closeAdImageView);
		close.setOnClickListener(this);
	}

	public void updateSearchState() {
		// An empty search box counts as "show header data": the clear button is hidden, and the
		// starred block, links and pull-to-refresh come back.
		boolean showHeaderData = searchEditText.getText().length() <= 0;
		clearButton.setVisibility(showHeaderData ? View.GONE : View.VISIBLE);
		headerContainer.setVisibility(showHeaderData ? View.VISIBLE : View.GONE);
		// Pull-to-refresh is disabled while a keyword is typed, so a full sync cannot overwrite a
		// filtered result list.
		pullRefreshList.setMode(showHeaderData ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
		contactsHeaderView.setLinksVisible(showHeaderData);
		contactsHeaderView.setCityLinkVisible(showHeaderData);
		contactsHeaderView.setSecretaryVisible(showHeaderData);
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("keyWord", searchEditText.getText().toString());
		// The query runs with the raw box text, which is empty when the box is cleared. The result
		// list is applied in onData's type 1 branch.
		new ContactQueryTask(this).execute(query);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These loads need the views built in onCreateView, which has already run by the time
		// onActivityCreated is called.
		loadContactHeaders();
		loadBirthdayInfo();
		refreshFriendRedDots();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.contact.list.action");
		filter.addAction("com.dorrerel.mainactivity.action");
		filter.addAction("com.dorrerel.superphone.intent.action.MEMBER_ACTIVITY_UPDATED");
		filter.addAction("com.dorrerel.chat.contact_secretary_sign_refresh");
		// Any of these four broadcasts reaches RefreshReceiver while the fragment lives; the
		// matching unregister is in onDestroy.
		getActivity().registerReceiver(contactChangeReceiver, filter);
		
	}

	@Override
	protected void onShow() {
		super.onShow();
		refreshFriendRedDots();
		// Each time the fragment becomes visible, the red dots are re-read from preferences and a
		// new banner ad fetch is requested.
		getActivity().startService(new Intent(getActivity(), GetTopBannerAdIntentService.class).putExtra("position", 5));
	}

	@Override
	public void onResume() {
		// Restarts flipping stopped in onStop. This happens even for a single ad, unlike
		// loadTopAd.
		if (adFlipLayout != null) {
			adFlipLayout.startFlipping();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		if (adFlipLayout != null) {
			adFlipLayout.stopFlipping();
		}

		super.onStop();
	}

	@Override
	protected void onHidden() {
		super.onHidden();
	}

	private ImageView birthdayRedDot;
	private ImageView newFriendRedDot;
	private LinearLayout headerContainer;

	final void refreshFriendRedDots() {
		PrefsStore p = new PrefsStore(getActivity());
		boolean hasNewFriend = p.getBooleanOrDefault("friendRed_new", false);
		boolean hasNewBirthday = p.getBooleanOrDefault("friendBirthday_new", false);
		newFriendRedDot.setVisibility(hasNewFriend ? View.VISIBLE : View.GONE);
		// the birthday dot is only shown when there is no new friend dot
		birthdayRedDot.setVisibility(!hasNewBirthday || hasNewFriend ? View.GONE : View.VISIBLE);
		// The unread count from AppState is pushed to the header alongside the dots, so resetting
		// AppState.unreadCount followed by this call clears the shown count.
		contactsHeaderView.setUnreadCount(AppState.unreadCount);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts a full sync. The pull indicator stays up until onData receives type 3 and calls
		// onRefreshComplete.
		new FullSyncTask(this).execute();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = parent.getAdapter().getItem(position);
		if (object != null && object instanceof ContactInfo) {
			ContactInfo contactInfo = (ContactInfo) object;
			// ListView positions include header rows, so the header count is subtracted to get the
			// contact's index. For example, with 2 header views, a tap at position 5 opens index
			// 3.
			IntentLauncher.openContactDetail(getActivity(), contactInfo.getContactKey(), position - ((ListView) pullRefreshList.getRefreshableView()).getHeaderViewsCount());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		Object object = parent.getAdapter().getItem(position);
		if (object != null && object instanceof ContactInfo) {
			final ContactInfo item = (ContactInfo) object;
			// The menu has a single action with tag 1. DeleteDialogListener reacts only to that
			// tag.
			final MenuDialog menuDlg = new MenuDialog(getActivity());
			List<ActionItem> menus = new ArrayList<ActionItem>();
			menus.add(new ActionItem(1, getString(R.string.delete_contact)));
			menuDlg.setItems(menus, false);
			menuDlg.show();
			menuDlg.setItemListener(new DeleteDialogListener(this, item));
		}

		// Returns true even for header rows, so a long press never falls through to onItemClick.
		return true;
	}

	final void toggleBottomMenu() {
		// The popup is created on first use and kept. bottomMenuShadow's visibility follows the
		// popup's showing state on each toggle.
		if (contactMenuPopup == null) {
			contactMenuPopup = new BottomMenuPopup(getActivity(), this);
		}

		if (contactMenuPopup.isShowing()) {
			contactMenuPopup.dismiss();
			bottomMenuShadow.setVisibility(View.GONE);
		} else {
			contactMenuPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			bottomMenuShadow.setVisibility(View.VISIBLE);
		}
	}

	public void updateContactList(List<ContactInfo> newList) {
		// newList must be a different list from contacts, since contacts is cleared before the
		// copy and clearing it would empty both.
		contacts.clear();
		contacts.addAll(newList);
		contactAdapter.setContacts(contacts);
		contactAdapter.notifyDataSetChanged();
		// At ten or fewer contacts, both the side bar and any open quick-locate pop-up are hidden,
		// because the letter index is only offered for longer lists.
		if (contacts.size() <= 10) {
			sideBar.setVisibility(View.GONE);
			quickLocatePopTip.setVisibility(View.GONE);
		} else {
			sideBar.setVisibility(View.VISIBLE);
			sideBar.setLetters(ContactCacheUtils.getIndexLetters(contacts));
		}
	}

	void setEmptyState(boolean isEmptyTip) {
		// The empty state hides search, side bar and links and disables pulling; the non-empty
		// branch shows the side bar regardless of the list size.
		if (isEmptyTip) {
			noContactsTip.setVisibility(View.VISIBLE);
			contactsHeaderView.setSecretaryVisible(false);
			setSearchOutlayVisible(false);
			contactsHeaderView.setCityLinkVisible(false);
			sideBar.setVisibility(View.GONE);
			pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			noContactsTip.setVisibility(View.GONE);
			contactsHeaderView.setCityLinkVisible(true);
			contactsHeaderView.setSecretaryVisible(true);
			setSearchOutlayVisible(true);
			sideBar.setVisibility(View.VISIBLE);
			pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

	}

	private void setSearchOutlayVisible(boolean visible) {
		searchOutlayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void loadBirthdayInfo() {
		List<FriendBirthDayEx> birthdayList = FriendListHelper.getBirthdayFriends();
		if (birthdayList.size() > 0) {
			contactsHeaderView.setBirthdayNotice(true, birthdayList);
		} else {
			contactsHeaderView.setBirthdayNotice(false, null);
		}
	}
	
	public void loadContactHeaders() {
		List<ContactInfo> headerdatas = ContactCacheUtils.getStarredContacts();
		// The starred rows are rebuilt from scratch on each call, so calling it again after a
		// deletion or broadcast does not duplicate rows.
		headerContainer.removeAllViews();
		// i is 1-based for the first/last checks, while the index passed to each row view is i-1.
		int i=1;
		for (ContactInfo data : headerdatas) {
			
			ContactListItemView view = new ContactListItemView(getActivity(), data, this, i-1);
			headerContainer.addView(view.createView());
			 // Only the first starred row shows its letter, and the last row drops its bottom
			 // line. With a single starred contact, both apply to the same row.
			 if(i==1){
				 view.setLetterVisible(true);
			 }else{
				 view.setLetterVisible(false);
			 }
			 
			 if(i==headerdatas.size()){
				 view.setBottomLineVisible(false);
			 }
			 i++;
			 
			 
		}
		
	}

	private BroadcastReceiver contactChangeReceiver = new RefreshReceiver(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onActivityCreated.
		getActivity().unregisterReceiver(contactChangeReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			toggleBottomMenu();
			break;
		case R.id.rightButton:
			IntentLauncher.openAddContactPlain(getActivity());
			break;
		case R.id.clearButton:
			// Clearing the text fires SearchTextWatcher, which reruns the query with an empty
			// keyword and restores the header data.
			searchEditText.getText().clear();
			break;
		case R.id.backup_contacts_tip:
			//跳转到备份页面
			IntentLauncher.openBackUpContacts(getActivity());
			MobclickAgent.onEvent(getActivity(),"ContactTopBackup");
			break;
		case R.id.iv_help_tip: {
			backupContactsTip.setVisibility(View.GONE);
			break;
		}
		case R.id.closeAdImageView:
			adFlipLayout.stopFlipping();
			adView.setVisibility(View.GONE);
			break;
		case R.id.no_contacts_help_button:
			IntentLauncher.openUserHelp(getActivity(), "contacthelp", false);
			break;
		case R.id.no_contacts_help_text2:
			IntentLauncher.openChat(getActivity());
			// The unread count is reset after opening the chat; onResult code 11 then also calls
			// refreshFriendRedDots to update the header.
			AppState.unreadCount = 0;
			break;
		}
	}

	@Override
	public void onResult(int resultCode, Map result) {
		if (resultCode == 5) {
			PrefsStore p = new PrefsStore(getActivity());

			// Both friend flags are cleared before the refresh below, so both the new-friend and
			// the birthday dot end up hidden.
			p.putBoolean2("friendRed_new", false);
			p.putBoolean2("friendBirthday_new", false);
			MobclickAgent.onEvent(getActivity(), "ContactDorreRelFriendClick");
			IntentLauncher.openFriends(getActivity(), false);
			refreshFriendRedDots();
		} else if (resultCode == 11) {
	 		//小秘书
			MobclickAgent.onEvent(getActivity(),"Contact_Group_Customer_Service");
			IntentLauncher.openChat(getActivity());
			AppState.unreadCount = 0;
			refreshFriendRedDots();
			}else if (resultCode == 6) {
			// 城市选择
			searchEditText.setText("");
			IntentLauncher.openSelectCity(getActivity());
			MobclickAgent.onEvent(getActivity(), "Contact_City_Group");
		} else if (resultCode == 7) {
			// 联系人详情
			ContactInfo item = (ContactInfo) result.get("contactInfo");
			// Expects the result map to carry "contactInfo" as a ContactInfo and "order" as an
			// Integer.
			IntentLauncher.openContactDetail(getActivity(), item.getContactKey(), (Integer) result.get("order"));
		} else if (resultCode == 12) {
			String userid = (String) result.get("userid");
			String key = (String) result.get("phone");
			// Dials using the "userid" and "phone" entries of the result map, passing 5 as the
			// last argument.
			DialUtil.dial(getActivity(), userid, key, 5);
		} else if (resultCode == 13) {
			// Code 13 only hides the shadow and leaves the popup itself alone.
			bottomMenuShadow.setVisibility(View.GONE);
		} else if (resultCode == 14) {
			// Codes 14 to 16 come from the open bottom menu, so toggleBottomMenu dismisses it and
			// hides the shadow before the next screen opens.
			toggleBottomMenu();
			IntentLauncher.openSelectContact(getActivity(), true, false, null, false);
		} else if (resultCode == 15) {
			toggleBottomMenu();
			IntentLauncher.openManageGroups(getActivity());
			 MobclickAgent.onEvent(getActivity(),"Contact_Manager_Group1");
		} else if (resultCode == 16) {
			toggleBottomMenu();
			MobclickAgent.onEvent(getActivity(),"ContactLeftTopBackup");
			IntentLauncher.openBackUpContacts(getActivity());
		}
	}
	
	
	@Override
	public void addItem(String letter, int position) {
		InputMethodUtil.hideKeyboard(getActivity(), searchEditText);
		// Position 0 scrolls to the very top. Only the "★" entry also hides the pop-up there.
		if (position == 0) {
			((ListView) pullRefreshList.getRefreshableView()).setSelection(0);
			if (letter.equals("★")) {
				quickLocatePopTip.setVisibility(View.GONE);
			}
		} else {
			quickLocatePopTip.setVisibility(View.VISIBLE);
			letterTextView.setText(letter);
			// Cancelling and restarting the delayed task on each side-bar touch postpones the
			// pop-up's hiding (onData type 2) while the user keeps moving along the bar.
			if (contactSearchTask != null) {
				contactSearchTask.cancel(true);
			}
			contactSearchTask = new DelayedCallbackTask(this);
			contactSearchTask.execute(new Integer[] { searchLimit });
			// The pop-up lists the name initials found among contacts for the touched letter.
			List<String> datas = ContactCacheUtils.getNameInitialsForLetter(contacts, letter);
			quickLocateData.clear();
			for(String l : datas) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("letter", l);
				quickLocateData.add(data);
			}
			quickLocateAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) quickLocateListView.getLayoutParams();
			double vlen;
			// From six initials upward, the list is capped at 5.5 rows so it shows five full rows
			// and half a sixth.
			if(datas.size() >= 6) {
				vlen = 5.5;
			} else {
				vlen = datas.size()*1.0;
			}
			// Each row is 54dp converted to pixels, then rounded. For example, at density 2.0 with
			// 3 initials: 108 × 3 + 0.5 gives 324 px, and with 8 initials: 108 × 5.5 + 0.5 gives
			// 594 px.
			params.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics()) * vlen + 0.5f);
			quickLocateListView.setLayoutParams(params);
			// A -1 result leaves the list where it is. Otherwise the contact index is shifted by 2
			// in list positions, the same offset LetterClickListener uses.
			int nextIndex = ContactCacheUtils.indexOfFirstLetter(contacts, letter);
			if(nextIndex != -1) {
				((ListView) pullRefreshList.getRefreshableView()).setSelection(nextIndex+ 2);
			}
			
		}
	}

	@Override
	public void removeItem(String letter) {
	}

	@Override
	public void onData(int type, Map<String, Object> dat) {
		if (type == 1) {
			List<ContactInfo> list = (List<ContactInfo>) dat.get("resultList");
			updateContactList(list);
			// With an empty query, the list is always shown. With a keyword, an empty result swaps
			// the list for the no-result tip.
			if ("".equals(searchEditText.getText().toString())) {
				pullRefreshList.setVisibility(View.VISIBLE);
				noResultTip.setVisibility(View.GONE);
			} else {
				// For example, keyword "zz" with 0 matches hides the list and shows noResultTip,
				// and 1 match reverses both.
				pullRefreshList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
				noResultTip.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
			// The empty-state screen is switched on only here; this branch never switches it back
			// off.
			if (AppState.getContactCount() == 0) {
				setEmptyState(true);
			}
		} else if (type == 2) {
			// Type 2 only hides the quick-locate pop-up.
			synchronized(this) {
				quickLocatePopTip.setVisibility(View.GONE);
			}
		} else if (type == 3) {
			// Type 3 ends the pull-to-refresh animation started in onRefresh.
			pullRefreshList.onRefreshComplete();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, SideBarScrollTask is posted on a new Handler after a 400 delay.
		// Any other scroll state hides the keyboard.
		if(scrollState == SCROLL_STATE_IDLE) {
			Handler handler = new Handler();
			handler.postDelayed(new SideBarScrollTask(this), 400);
		} else {
			InputMethodUtil.hideKeyboard(getActivity(), searchEditText);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
