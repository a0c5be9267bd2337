/*
 * Runs the strip at the top of the dial page: a flipping banner built from a cached ad list, and
 * one help tip chosen by priority among network, VIP and notification-permission checks. loadAd
 * and tryShowTips run in onActivityCreated, and a visible banner suppresses any tip because
 * showHelpTip hides the tip while the ad view is visible. Flipping stops in onStop, onDestroyView
 * and when the ad is closed, and restarts in onResume when there is more than one ad. The receiver
 * for the two dial actions is registered in onActivityCreated and removed in onDestroy.
 */
package com.dorrerel.superphone.dial.view.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.ad.entity.FlipAdInfo;
import com.dorrerel.superphone.ad.view.layout.AdFlipLayout;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseFragment;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.PermissionUtils;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import java.util.ArrayList;
import java.util.List;

/**
 * （按键页顶部提示文字）“未开启网络，开启权限，...”
 */
public class DialTopFragment extends BaseFragment implements OnClickListener{
	
	private RelativeLayout adView;
	private LinearLayout adBox;
	private View helpTip;
	private TextView helpTipText;
	private View arrow;
	private View closeTipView;
	
	/**
	 * Type of the tip now shown, or -1 for none; showTip lets a lower number take over from a
	 * higher one.
	 */
	public int currentTipType = -1;
	/**
	 * Order tried by tryShowTips; the first type that reports true ends the search.
	 */
	public static final int[] PRIORITY_TYPES = { 1, 2, 3 };
	private AdFlipLayout adFlipLayout;
	/**
	 * Starts as an empty list so onResume can test its size even before loadAd replaces it.
	 */
	private List<FlipAdInfo> adInfos=new ArrayList<FlipAdInfo>();
		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_dial_top, container,false);
		adView = (RelativeLayout) root.findViewById(R.id.adView);
		adView.setOnClickListener(this);
		ImageView closeAdImage = (ImageView) adView.findViewById(R.id.closeAdImageView);
		closeAdImage.setOnClickListener(this);
		adBox = (LinearLayout) adView.findViewById(R.id.adBox);
		
		helpTip = root.findViewById(R.id.dial_help_tip);
		helpTip.setOnClickListener(this);
		helpTipText = (TextView) root.findViewById(R.id.dial_help_tip_text);
		helpTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		arrow = root.findViewById(R.id.arrow);
		closeTipView = root.findViewById(R.id.closeImageView);
		closeTipView.setOnClickListener(this);
				
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadAd();
		tryShowTips(-1);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.superphone.intent.action.MEMBER_ACTIVITY_UPDATED");
		filter.addAction("com.dorrerel.dial.list.action");
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public void onStop() {
		if(adFlipLayout!=null){
			adFlipLayout.stopFlipping();
		}
		super.onStop();
	}

	final void loadAd() {
		PrefsStore prefsStore = new PrefsStore(getActivity());
		// Ads come only from this preference cache, and nothing is fetched here; parseFlipAds must
		// return a non-null list for the size check below.
		String json = prefsStore.getString("dial_page_top_banner_ad_cache");
		ServerDataParser parser = new ServerDataParser();
		adInfos = parser.parseFlipAds(json);
		
		if (adInfos.size() > 0) {
			adView.setVisibility(View.VISIBLE);
			adBox.setVisibility(View.VISIBLE);
			
			adFlipLayout = new AdFlipLayout(getActivity());
			adFlipLayout.setAds(adInfos);
			
			adBox.removeAllViews();
			adBox.addView(adFlipLayout);
			
			// A single ad stays still; flipping starts only when there are at least two ads.
			if(adInfos.size()>1){
				adFlipLayout.startFlipping();
			}
		}
	}
	public void onResume() {
		// adFlipLayout exists whenever adInfos holds more than one ad, because loadAd sets both
		// together.
		if(adInfos.size()>1){
			adFlipLayout.startFlipping();
		}
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		if(adFlipLayout!=null){
			adFlipLayout.stopFlipping();
		}
		super.onDestroyView();
	}
		
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dial_help_tip:
			// The tap action follows the tip now showing; with currentTipType -1 a tap does
			// nothing.
			switch (currentTipType) {
			case 1:
				IntentLauncher.openSystemSettings(getActivity());
				break;
			case 2:
				MemberPrivilegeStore privilegeStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
				MemberPrivilege privilege = privilegeStore.loadPrivilege(UserSession.getUserId());
				// Members whose vip value is not "0" go to the member center; everyone else,
				// including users with no stored privilege, goes to the member page.
				if (privilege != null && !privilege.getVip().equals("0")) {
					IntentLauncher.openMemberCenter(getActivity(), 0);
				} else {
					IntentLauncher.openMemberPage(getActivity(),0);
				}
				
				PrefsStore store = new PrefsStore(getActivity());
				// Stores a time seven days ahead: 7*24*60*60*1000 = 604,800,000 ms, which still
				// fits in int arithmetic before it is added to the long timestamp.
				store.putLong2("tip_openvip_time", System.currentTimeMillis()+7*24*60*60*1000);
				BroadcastSender.sendDialListType(26);
				
				MobclickAgent.onEvent(getActivity(), "callUiTopVipAd");
				
				break;
			case 3:
				IntentLauncher.openAppDetailsSettings(getActivity());
				break;
			}
			break;
		case R.id.closeImageView:
			// Only the VIP tip records anything on close; for other tip types the close button
			// does nothing here.
			switch (currentTipType) {
			case 2:
				PrefsStore store = new PrefsStore(getActivity());
				store.putLong2("tip_openvip_time", System.currentTimeMillis()+7*24*60*60*1000);
				BroadcastSender.sendDialListType(26);
				break;
			}
			break;
		case R.id.closeAdImageView:
			// Hiding the banner also lets showHelpTip show a tip on its next call.
			adFlipLayout.stopFlipping();
			adView.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 按优先级显示提示信息
	 * 
	 * @param exceptType
	 */
	public void tryShowTips(int exceptType) {
		// Walks PRIORITY_TYPES in order, skips exceptType, and stops at the first type for which
		// showTip returns true. For example, from a clean state with the network up and
		// notifications off, type 1 yields no text, type 2 yields none, and type 3 shows the
		// permission tip.
		for (int i = 0; i < PRIORITY_TYPES.length; i++) {
			int type = PRIORITY_TYPES[i];
			if (type == exceptType) {
				continue;
			}
			if (showTip(type)) {
				return;
			}
		}
	}
		
	/**
	 * 显示帮助提示<br/>
	 * 1:网络不可用 2:开通vip 3:权限通知是否打开
	 * 
	 * @param type
	 */
	public synchronized boolean showTip(int type) {
		// Goes on only when no tip is showing or the requested type ranks at least as high as the
		// current one. Otherwise it returns true and changes nothing: with tip 1 showing, a call
		// for type 3 keeps tip 1 and ends tryShowTips.
		if (-1 == currentTipType || currentTipType >= type) {
			boolean show = true;
			String text = "";
			switch (type) {
			case 1: // 网络
				boolean netValid = NetworkUtil.isNetworkAvailable();
				text = netValid ? "" : getString(R.string.network_unavailable);
				break;
			case 2:
				// Type 2 leaves the text empty here, so this path hides the tip and returns false.
				break;
			case 3: // 权限通知
				boolean permissionValid = PermissionUtils.isNotificationEnabled(this.getContext());
				text = permissionValid ? "" : getString(R.string.permission_notufy);
				break;
			}
			// Only the VIP tip shows the close button instead of the icon and arrow.
			if (type == 2) {
				showHelpTip(text, false);
			} else {
				showHelpTip(text, true);
			}
			if (!"".equals(text)) {
				show = true;
			} else {
				show = false;
			}
			// Empty text resets currentTipType to -1, so a later call of any type can take over.
			this.currentTipType =show?type:-1;
			return show;
		} else {
			return true;
		}
	}
	
	public void showHelpTip(String text,boolean showIcon){
		// Empty text or a visible banner hides the tip. Otherwise the icon variant shows the arrow
		// and hides the close button, and the other variant does the reverse.
		if(adView.getVisibility()==View.VISIBLE||"".equals(text)){
			helpTip.setVisibility(View.GONE);
		}else{
			int iconId = R.drawable.dial_help_tip_icon;
			helpTipText.setCompoundDrawablesWithIntrinsicBounds(showIcon?iconId:0, 0, 0, 0);
			helpTipText.setText(text);
			helpTip.setVisibility(View.VISIBLE);
			arrow.setVisibility(showIcon?View.VISIBLE:View.INVISIBLE);
			closeTipView.setVisibility(showIcon?View.INVISIBLE:View.VISIBLE);
		}
	}
	
	private BroadcastReceiver receiver = new DialTopReceiver(this);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated and runs after the view has already
		// been torn down.
		getActivity().unregisterReceiver(receiver);
	}

	
}
