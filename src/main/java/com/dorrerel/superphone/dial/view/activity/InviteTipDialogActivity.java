package com.dorrerel.superphone.dial.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;

/**
 * Dialog asking the user to invite the number just called by SMS. The number comes in the
 * "phoneNumber" extra. Inviting sends the SMS; the other button stops the prompt for this number.
 */
public class InviteTipDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableTranslucentStatus();
		setContentView(R.layout.activity_invite_tip_dialog);

		String phone = getIntent().getStringExtra("phoneNumber");
		TextView messageText = (TextView) findViewById(R.id.inviteTipTextView);
		messageText.setText(getString(R.string.format_invite_tip_text, phone));
		findViewById(R.id.inviteButton).setOnClickListener(new ShareClickListener(this, phone));
		findViewById(R.id.noMoreTipButton).setOnClickListener(new InviteClickListener(this, phone));
	}
}
