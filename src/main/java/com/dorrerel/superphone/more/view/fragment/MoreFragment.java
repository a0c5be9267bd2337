/*
 * Builds the More tab: a header with avatar, nickname and account, VIP badges, member-center rows,
 * and links opened through IntentLauncher from a single onClick switch. Views are bound in
 * onCreateView. onActivityCreated then fills them from the stored UserInfo and registers
 * MoreFragmentReceiver, which calls back into loadUserInfo, refreshRecommendBadge and
 * updateVipVisibility as broadcasts arrive. The receiver is unregistered in onDestroy. The first
 * member bar depends on VIP privilege or the voip preference, while the other rows follow counters
 * in UserInfo.
 */
package com.dorrerel.superphone.more.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.app.VisibilityAwareFragment;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.UserInfo;
import com.dorrerel.superphone.more.share.BitmapUtils;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

import org.json.JSONArray;
import org.json.JSONException;

public class MoreFragment extends VisibilityAwareFragment implements View.OnClickListener{
	
	private TextView nicknameView;
	private TextView accountView;
	/**
	 * Package-visible so HeaderImageLoadListener can set the loaded avatar and change the backing
	 * image.
	 */
	ImageView headerImage;
	ImageView headerBackground;
	private RelativeLayout personalInfoLayout;
	private RelativeLayout recommendLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout commonSettingLayout;
	private RelativeLayout commonAppLayout;
	/**
	 * Package-visible so MoreFragmentReceiver can show it directly on a new-recommendation
	 * broadcast.
	 */
	ImageView recommendNewBadge;

	private RelativeLayout vipBar;
	private RelativeLayout vipBar2;
	private RelativeLayout vipBar3;
	private RelativeLayout vipBar4;
	private LinearLayout vipLogsBox;
	private ImageView vipDivider;
	private ImageView vipDivider5;
	private ImageView vipBar3Line;
	private ImageView vipBar4Line;
	private ImageView vipDividerTop;
	/**
	 * Created with the fragment and registered in onActivityCreated; it keeps a reference to this
	 * fragment so broadcasts can update its views.
	 */
	private BroadcastReceiver updateReceiver = new MoreFragmentReceiver(this);

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle arg0) {
		View view = inflater.inflate(R.layout.fragment_more, vg, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		TextView title = (TextView) view.findViewById(R.id.titleTextView);
		title.setText(R.string.tabhost_more);
		nicknameView = (TextView) view.findViewById(R.id.tv_nicename);
		vipLogsBox = (LinearLayout) view.findViewById(R.id.vip_logs_box);
		accountView = (TextView) view.findViewById(R.id.tv_account);
		PrefsStore prefsStore = new PrefsStore(SuperphoneApplication.getAppContext());
		accountView.setText(getString(R.string.personal_account_str) + (prefsStore.getString("username")));
		headerImage = (ImageView) view.findViewById(R.id.iv_headerimg);
		headerImage.setOnClickListener(this);
		// Shows the default head icon, cut to a circle and rounded by 8, until loadUserInfo starts
		// loading a real avatar.
		headerImage.setImageBitmap(BitmapUtils.roundCorners(BitmapUtils.toCircle(AppUtils.getDefaultHeadIcon()), 8.0f));

		headerBackground = (ImageView) view.findViewById(R.id.img_user_head_truthbg);
		recommendNewBadge = (ImageView) view.findViewById(R.id.img_recommend_new);

		personalInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_setting_personal_info);
		personalInfoLayout.setOnClickListener(this);
		recommendLayout = (RelativeLayout) view.findViewById(R.id.recommend_layout);
		recommendLayout.setOnClickListener(this);
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.user_fankui_layout);
		feedbackLayout.setOnClickListener(this);
		vipBar = (RelativeLayout) view.findViewById(R.id.memberCenterBar);
		vipBar.setOnClickListener(this);
		vipBar2 = (RelativeLayout) view.findViewById(R.id.memberCenterBar2);
		vipBar2.setOnClickListener(this);
		vipBar3 = (RelativeLayout) view.findViewById(R.id.memberCenterBar3);
		vipBar3.setOnClickListener(this);
		vipDivider = (ImageView) view.findViewById(R.id.open_member_divider_line);
		// Called before the remaining rows are bound; it needs only vipBar and vipDivider, and
		// both are assigned above.
		updateVipVisibility();

		commonSettingLayout = (RelativeLayout) view.findViewById(R.id.common_setting_layout);
		commonSettingLayout.setOnClickListener(this);
		commonAppLayout = (RelativeLayout)view.findViewById(R.id.common_app_layout);
		commonAppLayout.setOnClickListener(this);
		vipDivider5 = (ImageView)view.findViewById(R.id.open_member_divider_line5);
		vipBar4 = (RelativeLayout) view.findViewById(R.id.memberCenterBar4);
		vipBar4.setOnClickListener(this);
		vipBar3Line = (ImageView) view.findViewById(R.id.memberCenterBar3_line);
		vipBar4Line = (ImageView) view.findViewById(R.id.memberCenterBar4_line);
		// vipDividerTop is bound to the same id as vipDivider, so updateVipVisibility and
		// updateSectionVisibility both toggle this one divider, and whichever runs later decides
		// its state.
		vipDividerTop = (ImageView) view.findViewById(R.id.open_member_divider_line);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the views bound in onCreateView; without that step the nickname, header and badge
		// fields would still be null.
		loadUserInfo();
		registerReceivers();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshRecommendBadge();
		// The badge is refreshed on every resume, so a share_Recommend change made on another
		// screen shows up when the tab returns.
		markMoreTabRead();
	}

	/**
	 * The badge stays visible while share_Recommend is true or absent. Clicking the recommend row
	 * stores false, and a TUIJIAN_NEW broadcast stores true again.
	 */
	final void refreshRecommendBadge() {
		PrefsStore preferences = new PrefsStore(getActivity());
		boolean notRead = preferences.getBooleanDefaultTrue("share_Recommend");
        recommendNewBadge.setVisibility(notRead ? View.VISIBLE : View.GONE);
	}

	/**
	 * The receiver is registered on the host activity, so onDestroy must unregister it from that
	 * same activity.
	 */
	public void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorrerel.update.userinfo.action");
		filter.addAction("com.dorrerel.savemoney.action");
		filter.addAction("com.dorrerel.more.version.new.action");
		filter.addAction("com.dorrerel.mainactivity.action");
		filter.addAction("com.dorrerel.superphone.intent.action.VOIP_CHANGED");
		filter.addAction("com.dorrerel.superphone.intent.action.TUIJIAN_NEW");
		getActivity().registerReceiver(updateReceiver, filter);
	}

	/**
	 * Loads the stored privilege for the session's user id. A missing record means not VIP, and
	 * any vip value other than the string "0", null included, counts as VIP.
	 */
	private boolean isVipMember() {
		MemberPrivilegeStore guiStore = new MemberPrivilegeStore(SuperphoneApplication.getAppContext());
		MemberPrivilege guiInfo = guiStore.loadPrivilege(UserSession.getUserId());
		return guiInfo != null && !"0".equals(guiInfo.getVip());
	}

	final void updateVipVisibility() {
		PrefsStore preferences = new PrefsStore(getActivity());
		// The first member bar and its divider show when the user is VIP or the voip preference is
		// "1", and a missing preference defaults to "1". For example, a non-VIP user with voip "0"
		// sees neither.
		if (isVipMember() || "1".equals(preferences.getStringOrDefault("voip", "1"))) {
			vipBar.setVisibility(View.VISIBLE);
			vipDivider.setVisibility(View.VISIBLE);
		} else {
			vipBar.setVisibility(View.GONE);
			vipDivider.setVisibility(View.GONE);
		}
	}

	final void refreshHeaderAvatar(){
		// The load-failure callback can arrive after the fragment is detached, so the update is
		// skipped then.
		if(isAdded()){
			headerImage.setImageBitmap(BitmapUtils.roundCorners(BitmapUtils.toCircle(AppUtils.getDefaultHeadIcon()), 8.0f));
		}
	}

	/**
	 * Looks up the UserInfo for the username stored in preferences. Any exception from the lookup
	 * is treated like a missing record, which leaves every view unchanged. With a record but an
	 * empty username, the nickname shows the unknown text and the avatar is not loaded, yet badges
	 * and sections are still refreshed.
	 */
	final void loadUserInfo() {
		PrefsStore preferences2 = new PrefsStore(SuperphoneApplication.getAppContext());
		String username = preferences2.getString("username");
		UserInfo userInfo = null;
		try {
			userInfo = new UserStore(getActivity()).findUserInfo(username);
		} catch (Exception localException) {}
		if (userInfo != null) {
			if (username == null || StringUtils.isEmpty(username)) {
				nicknameView.setText(R.string.personal_unknown_str);
			} else {
				String nicheng = userInfo.getNiceName();
				if (!StringUtils.isEmpty(nicheng)) {
					// Names longer than 8 characters are cut to 8 plus an ellipsis, so
					// "ABCDEFGHIJ" becomes "ABCDEFGH...", while an 8-character name is kept whole.
					nicheng = nicheng.length() > 8 ? nicheng.substring(0, 8) + "..." : nicheng;
					nicknameView.setText(nicheng);
				} else {
					nicknameView.setText(R.string.personal_unknown_str);
				}

				// A network load starts only for a non-empty image URL; otherwise the default icon
				// from initViews stays.
				if (!StringUtils.isEmpty(userInfo.getImageUrl())) {
					loadHeaderAvatar(userInfo);
				}
			}

			// JSON array of VIP badge image URLs
			String logs = userInfo.getRemark();
			if (!StringUtils.isEmpty(logs)) {
				// The box is cleared first so that repeated calls from the update broadcast
				// replace the badges instead of adding to them.
				vipLogsBox.removeAllViews();

				try{
					// If the remark is not a JSON array, nothing is added. A JSONException on one
					// entry stops the loop, and the badges added before it are kept.
					JSONArray array = new JSONArray(logs);

					for (int i = 0; i < array.length(); i++) {
						ImageView imageView = new ImageView(getActivity());
						// Each badge is an 18 by 13 dp image with a 5 dp right gap, centred
						// vertically and loaded asynchronously with memory and disk caching.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(getActivity(), 18.0F), AppUtils.dpToPx(getActivity(), 13.0F));
						params.setMargins(0, 0, AppUtils.dpToPx(getActivity(), 5.0F), 0);
						params.gravity = Gravity.CENTER_VERTICAL;
						vipLogsBox.addView(imageView, params);
						ImageLoader.getInstance().displayImage(array.getString(i), imageView, new DisplayImageOptions.Builder()
								.cacheInMemory(true).cacheOnDisk(true)
								.imageScaleType(ImageScaleType.EXACTLY).build());
					}
				} catch (JSONException e) {
				}
			}

			// Runs for every found record, including one whose username is empty, so section
			// visibility follows the stored counters.
			updateSectionVisibility(userInfo.getRecharges(), userInfo.getDayCheckin(), userInfo.getGame());
		}
	}

	private void loadHeaderAvatar(UserInfo userInfo) {
		// resetViewBeforeLoading clears the default icon while the load runs.
		// HeaderImageLoadListener then replaces the result with its own rounded bitmap, or
		// restores the default on failure.
		ImageLoader.getInstance().displayImage(userInfo.getImageUrl(),
				headerImage,
				new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
						.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(8))
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.build(),
				new HeaderImageLoadListener(this));
	}

	@Override
	public void onClick(View view) {
		PrefsStore preferences = new PrefsStore(getActivity());
		switch (view.getId()) {
		// The info row and the avatar share one target.
		case R.id.rl_setting_personal_info:
		case R.id.iv_headerimg:
			IntentLauncher.openPersonalInfo(getActivity(), false);
			break;
		case R.id.recommend_layout:
			MobclickAgent.onEvent(getActivity(), "MorePromotionDorreRelClick");
			// Marks the tab read, opens the promotion screen and stores share_Recommend as false,
			// so refreshRecommendBadge hides the badge on the next resume.
			markMoreTabRead();
			IntentLauncher.openPromotion(getActivity(), false);
			preferences.putBoolean2("share_Recommend", false);
			break;
		case R.id.memberCenterBar:
			MobclickAgent.onEvent(getActivity(), "MoreVipCenter");
			// The VIP check is rerun at click time, so a privilege stored after the view was built
			// decides between member center and member page.
			if (isVipMember()) {
				IntentLauncher.openMemberCenter((Context) getActivity(), 201501);
			} else {
				IntentLauncher.openMemberPage((Context) getActivity(), 201501);
			}
			break;
		case R.id.memberCenterBar2:
			IntentLauncher.openMemberCenter(getActivity(), 201501);
			break;
		case R.id.memberCenterBar3:
			IntentLauncher.openVipActivity(getActivity());
			break;
		case R.id.memberCenterBar4: {
			FragmentActivity activity = getActivity();
			String title = getActivity().getString(R.string.save_money_text);
			new ServerApi(getActivity());
			IntentLauncher.openWebView((Context) activity, title, ServerApi.getDayUpUrl());
			break;
		}
		case R.id.common_app_layout:
			MobclickAgent.onEvent(getActivity(),"More_Boutique");
			IntentLauncher.openAppPromotion(getActivity(), false);
			break;
		case R.id.user_fankui_layout:
			IntentLauncher.openFeedback(getActivity(), false);
			break;
		case R.id.common_setting_layout:
			MobclickAgent.onEvent(getActivity(), "More_Setting");
			IntentLauncher.openCommonSettingWithFlag(getActivity(), false);
			break;
		}
	}

	private void markMoreTabRead() {
		// Type 4 is the value the receiver's mainactivity branch checks before refreshing the
		// badge.
		BroadcastSender.sendMainActivityType(4);
	}

	/**
	 * Each argument is a UserInfo counter read as a flag, where zero hides and any other value
	 * shows. Recharges control bars 2 and 3, their line and the top divider; day check-in controls
	 * bar 4 and its line; game controls the apps row and its divider. For example, (0, 1, 0) shows
	 * only bar 4.
	 */
	private void updateSectionVisibility(int showVipSection, int showBar4, int showApp) {
		vipBar2.setVisibility(showVipSection != 0 ? View.VISIBLE : View.GONE);
		vipDividerTop.setVisibility(showVipSection != 0 ? View.VISIBLE : View.GONE);
		vipBar3.setVisibility(showVipSection != 0 ? View.VISIBLE : View.GONE);
		vipBar3Line.setVisibility(showVipSection != 0 ? View.VISIBLE : View.GONE);
		vipBar4.setVisibility(showBar4 != 0 ? View.VISIBLE : View.GONE);
		vipBar4Line.setVisibility(showBar4 != 0 ? View.VISIBLE : View.GONE);
		commonAppLayout.setVisibility(showApp != 0 ? View.VISIBLE : View.GONE);
		vipDivider5.setVisibility(showApp != 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceivers; getActivity() must still return the activity the receiver
		// was registered on.
		getActivity().unregisterReceiver(updateReceiver);
	}

}
