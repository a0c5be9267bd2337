package com.dorrerel.superphone.more.view.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.more.view.member.task.GetTopBannerAdIntentService;

/**
 * 开通特权. The layout holds the banner (MemberActivityViewFragment, tag 6) above the privilege
 * list (OpenPrivilegeFragment); tapping a privilege opens its detail page to buy it.
 */
public class OpenVipActivity extends BaseFragmentActivity {
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_vip);
		((TextView) findViewById(R.id.titleTextView)).setText("开通特权");
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(View.VISIBLE);
		// Position 6 asks for the banner of this screen; MemberActivityViewFragment shows it from
		// its cache.
		startService(new Intent(this, GetTopBannerAdIntentService.class)
				.putExtra("position", 6));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}
}
