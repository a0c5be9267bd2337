/*
 * Shows the result screen after a payment made for the signed-in user or for another number, and
 * decides where to go when it is closed. The tip text, the call button and a user-info refresh
 * depend on two things: whether the paid number equals the current username, and the isPrivilege
 * extra. Closing by the left button or Back goes through initContentView. That method reads the
 * static resultCode shared by all instances and resets it to 0 after navigating.
 */
package com.dorrerel.superphone.more.view.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.service.GetUserInfoIntentService;
import com.dorrerel.superphone.common.util.DialUtil;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;

public class PaySuccessActivity extends BaseActivity {

	private LinearLayout rootBox;
	private RelativeLayout navBar;
	private TextView titleTextView;
	private Button closeButton;
	private TextView tipTextView;
	private TextView numberTextView;
	private Button callDorrerelButton;

	private boolean isPrivilege;
	private String mobileNumber;
	/**
	 * Static, so a value set before this screen opens applies to its next close. 201503 selects
	 * the key-sound settings route, and every other value the default route.
	 */
	public static int resultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The number arrives as a serializable extra and may be null. TextUtils.equals below
		// compares null without throwing, and an empty number hides the call button.
		mobileNumber = intent == null ? null : (String) intent
				.getSerializableExtra("mobileNumber");
		setContentView(R.layout.activity_pay_success);
		isPrivilege = intent.getBooleanExtra("isPrivilege", false);
		((TextView) findViewById(R.id.titleTextView))
				.setText(R.string.pay_success);
		navBar = (RelativeLayout) findViewById(R.id.navBar);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		rootBox = (LinearLayout) findViewById(R.id.root_box);
		closeButton = (Button) findViewById(R.id.leftButton);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setText(R.string.close);
		closeButton.setCompoundDrawablePadding(0);
		closeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		numberTextView = (TextView) findViewById(R.id.numberTextView);
		callDorrerelButton = (Button) findViewById(R.id.callDorrerelButton);
		if (TextUtils.equals(UserSession.getUsername(), mobileNumber)) {
			if (!isPrivilege) {
				tipTextView.setText(R.string.pay_success_for_myself_tip);
			} else {
				tipTextView.setText(R.string.pay_success_for_myself_tip2);
			}
			callDorrerelButton.setVisibility(View.GONE);
			// Only a privilege payment for oneself refreshes user info through
			// GetUserInfoIntentService.
			if (isPrivilege) {
				startService(new Intent(this, GetUserInfoIntentService.class));
			}
		} else {
			if (!isPrivilege) {
				tipTextView.setText(R.string.pay_success_for_others_tip);
			} else {
				tipTextView.setText(R.string.pay_success_for_others_tip2);
			}
			callDorrerelButton.setVisibility(TextUtils.isEmpty(mobileNumber) ? View.GONE
					: View.VISIBLE);
		}
		numberTextView.setText(mobileNumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callDorrerelButton:
			// Dials the paid number, then opens the main screen.
			DialUtil.dial(this, "", mobileNumber, 2);
			IntentLauncher.openMainWithUser((Activity) this, (String) null, (String) null);
			return;
		case R.id.leftButton:
			initContentView();
			return;
		}
	}

	@Override
	public void onBackPressed() {
		initContentView();
	}

	private void initContentView() {
		// Java matches case 201503 even though default is written first; default handles every
		// other value.
		switch (resultCode) {
		default:
			// For oneself, a non-privilege payment opens the member center and a privilege payment
			// just closes the screen.
			if (UserSession.getUsername().equals(mobileNumber)) {
				if (!isPrivilege) {
					IntentLauncher.openMemberCenter((Context) PaySuccessActivity.this, 0);
				} else {
					PaySuccessActivity.this.finish();
				}
				break;
			}

			// For another number after a non-privilege payment, the current user's own record
			// decides. Vip "1" opens the member center; anything else, including no record, opens
			// the member page.
			if (!isPrivilege) {
				MemberPrivilege memberPrivilege = new MemberPrivilegeStore(
						SuperphoneApplication.getAppContext())
						.loadPrivilege(UserSession.getUserId());
				if (memberPrivilege != null
						&& "1".equals(memberPrivilege.getVip())) {
					IntentLauncher.openMemberCenter((Context) this, 0);
					break;
				}
				IntentLauncher.openMemberPage((Context) PaySuccessActivity.this, 0);
			} else {
				PaySuccessActivity.this.finish();
			}
			break;
		case 201503:
			IntentLauncher.openKeySoundSettingWithDownload(
					PaySuccessActivity.this, UserSession.getUsername().equals(
							mobileNumber), false);
			break;
		}
		// Reset so that a later instance closes through the default route unless resultCode is set
		// again.
		resultCode = 0;
	}
}
