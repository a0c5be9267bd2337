/*
 * Shows the membership course selection screen, with a back button and a right-hand button that
 * opens the pricing help. It requires a launching intent and closes with an error toast when there
 * is none. Otherwise it requests the banner for position 2 and loads the current user's stored
 * membership record.
 */
package com.dorrerel.superphone.more.view.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseFragmentActivity;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.more.view.member.entity.MemberPrivilege;
import com.dorrerel.superphone.more.view.member.storage.privilege.MemberPrivilegeStore;
import com.dorrerel.superphone.more.view.member.task.GetTopBannerAdIntentService;

public class SelectCourseActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private RelativeLayout navBar;
	private TextView titleTextView;
	private View rootBox;
	private Button backButton;
	private Button rightButton;

	private MemberPrivilege memberPrivilege;
	private PrefsStore preferenceCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceCache = new PrefsStore(this);
		// Without an intent no layout is set and finish is called, so none of the view fields are
		// assigned.
		if (getIntent() == null) {
			showCenterToastRes(R.string.params_error);
			finish();
		} else {
			setContentView(R.layout.activity_select_course);

			((TextView) findViewById(R.id.titleTextView))
					.setText(R.string.open_member);
			backButton = (Button) findViewById(R.id.leftButton);
			backButton.setVisibility(View.VISIBLE);
			navBar = (RelativeLayout) findViewById(R.id.navBar);
			titleTextView = (TextView) findViewById(R.id.titleTextView);
			rootBox = findViewById(R.id.root_box);
			startService(new Intent(this, GetTopBannerAdIntentService.class)
					.putExtra("position", 2));
			memberPrivilege = new MemberPrivilegeStore(
					SuperphoneApplication.getAppContext())
					.loadPrivilege(UserSession.getUserId());

			// The right button gets its click listener here. Its right margin is set from 0dp,
			// which converts to 0 pixels.
			rightButton = (Button) findViewById(R.id.rightButton);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
			rightButton.setText("资费说明");
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightButton
					.getLayoutParams();
			lp.rightMargin = AppUtils.dpToPx(this, 0.0F);
		}
	}

	@Override
	public void onClick(View view) {
		// The right button opens the pay help and the left button closes the screen.
		switch (view.getId()) {
		case R.id.rightButton:
			IntentLauncher.openPayHelp(this);
			break;
		case R.id.leftButton:
			finish();
			break;
		}
	}
}
