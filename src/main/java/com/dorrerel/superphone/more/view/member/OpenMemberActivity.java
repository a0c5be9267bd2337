/*
 * Shows the membership privilege screen: a privilege list with a header and a footer whose button
 * either requests a trial membership or leads to course selection. On creation it reads the user's
 * stored membership record and the "experience_vip" preference to decide which footer action
 * applies. It fills the list at once from a cached privilege text, seeding that cache from a
 * string resource when it is empty. It then starts a background task whose result goes to the
 * privilege callback. The trial request and course selection are reached only through the footer
 * click in onClick, and tapping any row opens the help page at its privilege anchor.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.api.ServerApi;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.PrivilegeParser;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.asynctask.FetchJsonTask;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.entity.Privilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.more.view.member.task.GetTopBannerAdIntentService;
import com.dorrerel.superphone.more.view.member.task.LoadPrivilegesTask;

import java.util.List;

import org.json.JSONObject;

public class OpenMemberActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	PrivilegeListAdapter adapter;
	private RelativeLayout navBar;
	private TextView titleTextView;
	private View rootBox;
	private Button backButton;
	private TextView tipTextView;
	private View openMemberButton;
	private TextView openMemberTextView;
	/**
	 * True only when the stored vip value is "0" (or there is no record) and the "experience_vip"
	 * preference is "1". It switches the footer label and the footer click to the trial request.
	 */
	private boolean experienceVip = false;
	private ListView listView;
	WaitDialog progressDialog;
	private MemberPrivilege memberPrivilege;
	private View headerLine;

	/**
	 * Both callbacks are built with the activity at construction, so they exist before onCreate
	 * starts any task. The first receives the privilege list load and the second the
	 * trial-membership request.
	 */
	private AsyncTaskBase<Void, JSONObject> privilegeTaskCallback = new PrivilegeLoadTask(
			this);
	private AsyncTaskBase<Void, JSONObject> openVipTaskCallback = new ExperienceVipTask(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefsStore store = new PrefsStore(this);
		// 先看看当前你是什么类型会员
		memberPrivilege = new MemberPrivilegeStore(
				SuperphoneApplication.getAppContext())
				.loadPrivilege(UserSession.getUserId());
		String vip;
		// A missing record counts as vip "0", so a user with nothing stored can still qualify as a
		// trial member below.
		if (memberPrivilege == null) {
			vip = "0";
		} else {
			vip = memberPrivilege.getVip();
		}
		// 区分体验会员和普通会员
		experienceVip = "0".equals(vip)
				&& "1".equals(store.getStringOrDefault(
						"experience_vip", "0"));
		setContentView(R.layout.activity_open_member);
		((TextView) findViewById(R.id.titleTextView))
				.setText(R.string.member_privilege);
		navBar = (RelativeLayout) findViewById(R.id.navBar);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		rootBox = findViewById(R.id.root_box);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);

		// Footer label: the trial request when experienceVip is set, renewal when vip is "1",
		// otherwise open membership. For example, vip "0" with experience_vip "0" gives the
		// open-membership text.
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.privilege_list_view_footer, null);
		openMemberButton = footerView.findViewById(R.id.openMemberButton);
		openMemberTextView = (TextView) footerView
				.findViewById(R.id.openMemberTextView);
		((TextView) footerView.findViewById(R.id.openMemberTextView))
				.setText(experienceVip ? R.string.request_exp_vip
						: "1".equals(vip) ? R.string.renewal_money
								: R.string.open_member);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.member_privilege_listlist_view_header, null);
		headerLine = (View) headerView.findViewById(R.id.line);
		listView = (ListView) findViewById(R.id.list);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView
				.getLayoutParams();
		// 15dp is converted to pixels and rounded to the nearest whole pixel. At density 2.0 it
		// gives 30.0 → 30, and at 1.5 it gives 22.5 + 0.5 → 23.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		lp.topMargin = (int) (px + 0.5);
		listView.setLayoutParams(lp);
		// The header and footer are added before setAdapter, which older ListView versions require
		// for addHeaderView and addFooterView.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(this);
		adapter = new PrivilegeListAdapter(this);
		listView.setAdapter(adapter);
		// An empty cache is seeded with the default privileges resource and written back, so later
		// openings parse the same text. The list stays empty when parsing returns null or no
		// items.
		String text = store.getString("vip_privilege_cache");
		if ("".equals(text)) {
			text = getString(R.string.default_privileges);
			store.putString2("vip_privilege_cache", text);
		}
		List<Privilege> privileges = new PrivilegeParser().parsePrivileges(text);
		if (privileges != null && !privileges.isEmpty()) {
			adapter.setItems(privileges);
			adapter.notifyDataSetChanged();
		}

		tipTextView = (TextView) findViewById(R.id.tipGoSecretaryTextView);
		tipTextView.setVisibility(View.VISIBLE);
		String content = getString(R.string.go_secretary_tip);
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(
				content);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor("#0bb55e"));
		// Colours the tip from character index 8 to its end. The string resource must be at least
		// 8 characters long, or setSpan throws.
		spannableBuilder.setSpan(colorSpan, 8, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipTextView.setText(spannableBuilder);
		enableTranslucentStatus();
		// Asks the banner service for banner position 1.
		startService(new Intent(this, GetTopBannerAdIntentService.class)
				.putExtra("position", 1));

		// Either outcome of this check sets the same fixed footer label and title, replacing the
		// resource texts chosen above.
		if (memberPrivilege == null || (memberPrivilege != null && memberPrivilege.getVip().equals("0"))) {
			if (openMemberTextView != null) {
				openMemberTextView.setText("充值");
			}
			titleTextView.setText("特权列表");
		} else {
			if (openMemberTextView != null) {
				openMemberTextView.setText("充值");
			}
			titleTextView.setText("特权列表");
		}
	}

	/**
	 * Runs LoadPrivilegesTask with no arguments and hands its result to privilegeTaskCallback.
	 */
	private void enableTranslucentStatus() {
		LoadPrivilegesTask helpTask = new LoadPrivilegesTask();
		helpTask.setCallback(privilegeTaskCallback);
		helpTask.execute(new Void[0]);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tipGoSecretaryTextView:
			IntentLauncher.openChat(this);
			break;
		case R.id.leftButton:
			finish();
			break;
		// Trial members send a request through FetchJsonTask, handled by openVipTaskCallback.
		// Everyone else is logged as an analytics event and sent to course selection with argument
		// 0.
		case R.id.openMemberButton:
			if (experienceVip) {
				FetchJsonTask task = new FetchJsonTask();
				task.setCallback(openVipTaskCallback);
				task.execute(new Void[0]);
			} else {
				MobclickAgent.onEvent(this, "MoreVipCenterOpen");
				IntentLauncher.openSelectCourse(this, 0);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row leads to the same help page anchor; position and id are not used.
		final String privilegeUrl = "#vip_privilege";
		IntentLauncher.openUserHelpWithTitle(this, "",
				ServerApi.getHelpUrl() + privilegeUrl, false);
	}
}
