/*
 * Shows the call-record list, keeps it in step with a sync task and with the shared list
 * AppState.callRecords, and turns taps and long-presses into calls or action menus. Each of
 * onActivityCreated, onStart and onShow starts a sync through loadCallLogs(true) and rewrites the
 * balance label. onData handles four result types: type 1 redraws from AppState.callRecords, types
 * 2 and 3 close the wait dialog and toast a block or unblock result, and type 4 fills the
 * empty-list tip. The broadcast receiver is registered with each view and removed in
 * onDestroyView.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.account.DatabaseManager;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.MainFragmentActivity;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.app.VisibilityAwareFragment;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.file.AppLogs;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.service.ShareCallHelper;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.PhoneUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.MenuDialog;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.dial.database.CallRecordDao;
import com.dorrerel.superphone.dial.entity.ActionItem;
import com.dorrerel.superphone.dial.entity.PtopCallRecordsInfo;
import com.dorrerel.superphone.dial.menu.CallRecordAdapter;
import com.dorrerel.superphone.dial.network.CallRecordSyncTask;
import com.dorrerel.superphone.dial.network.FriendInfoTask;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通话记录
 */
public class CallLogFragment extends VisibilityAwareFragment implements
		OnClickListener, OnScrollListener, OnItemClickListener, OnItemLongClickListener, MapCallback {
	
	private ListView listView;
	private CallRecordAdapter adapter;
	private LinearLayout noCallLogTip;
	private TextView friendsText;
	private TextView rechargeText;
	private TextView payDescriptionText;
	private TextView friendTipText;
	private TextView friendNoTipText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_call_logs, container,false);
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.dial_title_calllist);
		// Long-pressing the title opens a paste menu whose result is broadcast to the dial panel
		// by PastePickListener.
		titleTextView.setOnLongClickListener(new PasteLongClickListener(this));
		Button leftButton = (Button) view.findViewById(R.id.leftButton);
		leftButton.setVisibility(View.GONE);
		leftButton.setText(R.string.multi_people_call);
		leftButton.setOnClickListener(this);
		leftButton.setCompoundDrawables(null, null, null, null);
		// vipButton holds the text written by refreshSurplus, so it must be assigned here before
		// any refreshSurplus call; it starts hidden.
		vipButton = (Button) view.findViewById(R.id.rightButton);
		vipButton.setBackgroundResource(R.drawable.wh_nav_gold_bg);
		vipButton.setOnClickListener(this);
		vipButton.setVisibility(View.GONE);
		vipButton.setTextSize(12);
		int right = AppUtils.dpToPx(getActivity(), 12);
		((RelativeLayout.LayoutParams)vipButton.getLayoutParams()).rightMargin = right;
		noCallLogTip = (LinearLayout) view.findViewById(R.id.no_call_log_tip);
		noCallLogTip.setOnClickListener(this);
				
		friendsText = (TextView) view.findViewById(R.id.textViewFriends);
		friendsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		friendsText.setOnClickListener(this);
		rechargeText = (TextView) view.findViewById(R.id.textViewRecharge);
		rechargeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		rechargeText.setOnClickListener(this);
		payDescriptionText = (TextView) view.findViewById(R.id.textViewPayDescription);
		payDescriptionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		payDescriptionText.setOnClickListener(this);
		friendTipText = (TextView) view.findViewById(R.id.textViewFriendTip);
		friendNoTipText = (TextView) view.findViewById(R.id.textViewFriendnoTip);
		
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// Universal Image Loader pauses image loading during both touch scrolling and flinging,
		// and passes scroll events on to this fragment so onScrollStateChanged still runs.
		PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this);
		listView.setOnScrollListener(pauseOnScrollListener);
		adapter = new CallRecordAdapter(getActivity());
		listView.setAdapter(adapter);
		
		// Registered once per created view and unregistered in onDestroyView, so recreating the
		// view does not stack registrations.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.superphone.intent.action.VIP_INFO_UPDATED");
		filter.addAction("com.dorrerel.update.userinfo.action");
		getActivity().registerReceiver(receiver, filter);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so the adapter and vipButton exist when
		// loadCallLogs and refreshSurplus use them.
		loadCallLogs(true);
		refreshSurplus();
	}

	@Override
	public void onStart() {
		super.onStart();
		loadCallLogs(true);
		refreshSurplus();
	}

	@Override
	protected void onShow() {
		super.onShow();
		loadCallLogs(true);
		refreshSurplus();
	}
	
	/**
	 * With remote true a CallRecordSyncTask is started and the list is left as it is; with false
	 * the adapter is refilled from AppState.callRecords at once. Either way the empty-list tip is
	 * hidden first, and if the shared list is null or empty a FriendInfoTask is started; onData
	 * type 4 may then show the tip again.
	 */
	void loadCallLogs(boolean remote) {
		if (remote) {
			new CallRecordSyncTask(this).execute();
		} else {
			adapter.setItems(AppState.callRecords);
			adapter.notifyDataSetChanged();
		}
		
		if(null != noCallLogTip) {
			noCallLogTip.setVisibility(View.GONE);
		}
		
		if(AppState.callRecords == null || AppState.callRecords.size() <= 0) {
			new FriendInfoTask(this).execute();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			openVipPage();
			MobclickAgent.onEvent(getActivity(), "MoreVipCenter");
			break;
		case R.id.no_call_log_tip:
			IntentLauncher.openFriends(getActivity(), false);
			MobclickAgent.onEvent(getActivity(), "CallLog_FreeCall");
			break;
		case R.id.textViewFriends:
			IntentLauncher.openFriends(getActivity(), false);
			break;
		case R.id.textViewRecharge:
			IntentLauncher.openMemberPage(getActivity(), 0);
			break;
		case R.id.textViewPayDescription:
			IntentLauncher.openPayHelp(getActivity());
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PtopCallRecordsInfo cdr = (PtopCallRecordsInfo) adapter.getItem(position);
		if (cdr != null) {
			ShareCallHelper.dispatchCall(getActivity(), cdr.userid, cdr.phone, cdr.nickname);
		}
	}
	
	/**
	 * 通话记录长按删除、拨打电话、拨打免费来电
	 * 
	 * 
	 * */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final PtopCallRecordsInfo cdr = (PtopCallRecordsInfo) adapter.getItem(position);
		// Returning false for a null item leaves the long press unconsumed.
		if(null == cdr) {
			return false;
		}
		// A userid of "0" is cleared on the shared record itself, so the record counts as having
		// no app user and gets only the plain call option (id 2) instead of ids 1 and 2.
		if(!StringUtils.isEmpty(cdr.userid) && cdr.userid.equals("0"))
			cdr.userid = "";
		
		// The ids given to ActionItem are the menuIndex values CallLogActionListener switches on:
		// 1 and 2 call, 3 opens the system call log, 4 deletes, 5 clears all, 6 starts a group
		// call.
		ArrayList<ActionItem> items = new ArrayList<ActionItem>();
		if(!"group".equals(cdr.calltype)) {
			// 非群通话记录
			if (!StringUtils.isEmpty(cdr.userid)) {
				items.add(new ActionItem(1, getString(R.string.friend_call)));
				// On first run with a number that PhoneUtils.isSpecialNumber does not flag, id 2
				// gets the free-call label; the action behind id 2 is the same either way.
				if (AppState.isFirstRun && !PhoneUtils.isSpecialNumber(cdr.phone))
					items.add(new ActionItem(2, getString(R.string.friend_call_free_directly)));
				else
					items.add(new ActionItem(2, getString(R.string.friend_call_directly)));
			}else{
				items.add(new ActionItem(2, getString(R.string.call_directly)));
			}
			items.add(new ActionItem(3, getString(R.string.contact_look_sys_call)));
			items.add(new ActionItem(4, getString(R.string.dial_item_long_menu_delete)));
			items.add(new ActionItem(5, getString(R.string.clear_call_logs)));
		}else{
			items.add(new ActionItem(6, "发起多人通话"));
			items.add(new ActionItem(4, "删除该多人通话记录"));
		}
		
		MenuDialog menuDialog = new MenuDialog(getActivity());
		menuDialog.setItems(items, true);
		// Title falls back from nickname to phone number to the unknown-number string.
		menuDialog.setTitle(!TextUtils.isEmpty(cdr.nickname) ? cdr.nickname
				: TextUtils.isEmpty(cdr.phone) ? getString(R.string.unknown_number) : cdr.phone);
		
		final String tag = "" + "";
		final String friendTag = "" + "";
		// The listener keeps cdr itself, so the menu acts on the long-pressed record even if the
		// adapter is refilled while the menu is open.
		menuDialog.setItemListener(new CallLogActionListener(this,cdr,tag,friendTag));
		menuDialog.show();

		return true;
	}

	final void showClearLogsDialog() {
		CustomizeDialog md = new CustomizeDialog(getActivity());
		md.setTitle(getString(R.string.clear_call_logs));
		md.setMessage(getString(R.string.clear_call_logs_desc_msg));
		md.configure(CustomzieHelp.DialogType.ok_cancel, new ClearCallLogsPickListener(this));
		md.show();
	}
	
	/**
	 * 从通话记录中删除此条通话记录
	 * 
	 * @param info
	 * 
	 * */
	public void deleteCallRecord(PtopCallRecordsInfo info) {

		// Only records with a non-null callRecords list are handled; any other record is left
		// untouched, including in AppState.callRecords.
		if (info == null || info.callRecords == null)
			return;
		
		// Removed from the shared list first so the loadCallLogs(false) at the end redraws without
		// it; the removal relies on the record's equals.
		AppState.callRecords.remove(info);
		
		deleteRemoteRecord(info);

		// The grouping record and each record in its callRecords list are deleted one by one. For
		// example, a row that groups three calls triggers four deletes.
		for (PtopCallRecordsInfo callInfo : info.callRecords) {
			deleteRemoteRecord(callInfo);
		}
		
		loadCallLogs(false);

	}
	
	/**
	 * Deletes from the call-record database of the account stored under "username". With no stored
	 * account nothing is deleted here, although deleteCallRecord has already removed the record
	 * from memory.
	 */
	private void deleteRemoteRecord(PtopCallRecordsInfo info){
				
		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		String account = prefsStore.getString("username");
		
		if (StringUtils.isEmpty(account)){
			return;
		}
		
		DatabaseManager db = DatabaseManager.getInstance();
		CallRecordDao dao = new CallRecordDao(db.getDatabase(account), getActivity());		
		dao.deleteRecord(info);
			
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Flinging or touch scrolling unchecks the dial pad; the cast requires the host activity
		// to be a MainFragmentActivity.
		case OnScrollListener.SCROLL_STATE_FLING:
			((MainFragmentActivity) getActivity()).setDialPadChecked(false);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			((MainFragmentActivity) getActivity()).setDialPadChecked(false);
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:

			break;
		default:
			break;
		}
	}
	
    private BroadcastReceiver receiver = new FragmentActionReceiver(this);
    
    private Button vipButton = null;
    
    /**
     * No stored privilege, or a vip value of "0", opens the member page at index 0; any other vip
     * value opens the member center.
     */
    public void openVipPage() {
		MemberPrivilegeStore privilegeStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
		MemberPrivilege privilege = privilegeStore.loadPrivilege(UserSession.getUserId());
		if (privilege != null) {
			if ("0".equals(privilege.getVip())) {
				IntentLauncher.openMemberPage(getActivity(),0);
			} else {
				IntentLauncher.openMemberCenter(getActivity(),0);
			}
		} else {
			IntentLauncher.openMemberPage(this.getActivity(), 0);
		}
	}
    
    /**
     * Button text is the stored remaining-minutes value followed by the R.string.money text, e.g.
     * "30" then that text. A missing privilege or an empty value gives "0".
     */
    public void refreshSurplus() {
		String surplus = "0";
		MemberPrivilegeStore memberPrivilegeStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
		MemberPrivilege privilege = memberPrivilegeStore.loadPrivilege(UserSession.getUserId());
		if (privilege != null) {
			surplus = privilege.getSurplus_min_num();
			AppLogs.logWarning("tester", "surplus_min_num 2:" + surplus);
			if (TextUtils.isEmpty(surplus)) {
				surplus = "0";
			}
		}
		vipButton.setText(surplus
				+ StringUtils.getString(R.string.money));
	}
    
    /**
     * Both tip texts are set only when both are non-null; the tip is made visible in every case.
     */
    public void showFriendTip(String friend,String friendno) {
    	if(friend != null && friendno != null) {
    		friendTipText.setText(friend);
    		friendNoTipText.setText(friendno);
    	}
    	noCallLogTip.setVisibility(View.VISIBLE);
    }

	@Override
	public void onData(int type, Map<String, Object> card) {
		// Type 1 refills from the shared list without starting another sync.
		if(type == 1) {
			loadCallLogs(false);
		}else if(type == 2) {
			// The wait dialog was opened by CallLogActionListener or ShieldConfirmListener;
			// nulling it lets the next block or unblock create a fresh one.
			if(loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog= null;
			}
			// "suc" is unboxed directly, so it must be present as a Boolean.
			if((Boolean)card.get("suc")) {
				Toast.makeText(getActivity(), "已屏蔽", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}else if (type == 3) {
			if(loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog= null;
			}
			if((Boolean)card.get("suc")) {
				Toast.makeText(getActivity(), "已取消屏蔽", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}else if(type == 4) {
			// Acts only if the list is still empty when the result arrives, so records loaded in
			// the meantime keep the tip hidden. A null card shows the tip with its current texts.
			if(AppState.callRecords == null || AppState.callRecords.size() <= 0) {
				if(card != null) {
					showFriendTip((String)card.get("friend"), (String)card.get("friendno"));
				}else {
					showFriendTip(null, null);
				}
			}
		}
	}
	
	/**
	 * Wait dialog shared with the listeners in this package; set before a block or unblock task
	 * starts and cleared by onData type 2 or 3.
	 */
	WaitDialog loadingDialog;
}
