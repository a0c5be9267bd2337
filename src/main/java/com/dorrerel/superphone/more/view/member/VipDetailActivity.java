/*
 * Shows one privilege with its logo, name, remark and list of sub-items, plus a number field
 * prefilled with the user's own number. The privilege comes from the intent or, failing that, from
 * the cached privilege list at the intent's "position". PrivilegeAdapter is built with this
 * activity, and onResult with request code 1 takes the chosen sub-item from the map and opens the
 * pay-way screen for it with the typed number. onClick handles the back button, clearing the
 * number and the secretary chat link.
 */
package com.dorrerel.superphone.more.view.member;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.IntentLauncher;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.callback.ResultCallback;
import com.dorrerel.superphone.common.file.PrefsStore;
import com.dorrerel.superphone.common.json.ServerDataParser;
import com.dorrerel.superphone.common.util.InputMethodUtil;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.more.adapter.PrivilegeAdapter;
import com.dorrerel.superphone.more.entity.Privilege;
import com.dorrerel.superphone.more.share.UserSession;

import java.util.List;
import java.util.Map;

public class VipDetailActivity extends BaseActivity implements
		View.OnClickListener, ResultCallback {

	private Button leftButton;
	private Button rightButton;
	private TextView titleView;

	private ImageView logoView;
	private TextView privilegeNameView;
	private TextView remarkView;

	private PrivilegeAdapter subItemAdapter;
	
	private ListView privilegeDetailList; // 列表控件
	
	Privilege privilege; 
	
	private EditText numberEditText;
	private TextView tipTextView;
	private TextView secretaryTipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vip_detail);
		privilege = (Privilege) getIntent()
				.getSerializableExtra("privilege");


		// Defaults to 0 and is used only on the cache path, where it must be a valid index into
		// the parsed list.
		int position = getIntent().getIntExtra("position", 0);
		privilegeDetailList = (ListView) findViewById(R.id.privilegeDetailList); // 列表控件
		// 未传入特权时加载缓存数据
		if (privilege == null) {
		// The cached string is parsed again here and the privilege at position is used; an empty
		// cache closes the activity without showing anything.
		String data = new PrefsStore(
					SuperphoneApplication.getAppContext())
					.getString("privilegeList");
			if (!StringUtils.isEmpty(data)) {
				subItemAdapter=new PrivilegeAdapter(this, this) ;
				List<Privilege> privilegeItems = new ServerDataParser()
						.parsePrivileges(data);
				privilege = (Privilege) privilegeItems.get(position);
				subItemAdapter.setItems(privilege.getPrivilegeSubItems());
				privilegeDetailList.setAdapter(subItemAdapter);
				// initTitleBar must run before initContentView, because it looks up logoView,
				// privilegeNameView and remarkView, which initContentView writes to.
				initTitleBar();
				initContentView();
			} else {
				finish();
			}
		} else {
			subItemAdapter=new PrivilegeAdapter(this, this) ;
			subItemAdapter.setItems(privilege.getPrivilegeSubItems());
			privilegeDetailList.setAdapter(subItemAdapter);
			initTitleBar();
			initContentView();
		}

	}
	
	/**
	 * 初始化内容视图
	 */
	private void initContentView() {
		// 图片加载选项
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY) // 图片缩放方式
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(privilege.getLogo_url(),
						logoView,
						options);
		privilegeNameView.setText(privilege.getPrivilege_name());
		remarkView.setText(privilege.getRemark());

		// The name colour is applied only when one is given; it must be in a format
		// Color.parseColor accepts, such as #RRGGBB, or parseColor throws
		// IllegalArgumentException.
		if (!StringUtils.isEmpty(privilege
				.getPrivilege_name_color()))
			privilegeNameView.setTextColor(Color
					.parseColor(privilege
							.getPrivilege_name_color()));

	}
	
	/**
	 * 初始化标题条
	 */
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(privilege.getPrivilege_name()+"特权");

		// 返回按钮
		this.leftButton = (Button) findViewById(R.id.leftButton); // 左上角"返回"按钮
		// Both buttons report to onClick here; rightButton gets a RightsClickListener further
		// down, which replaces this listener when a rights url exists.
		this.leftButton.setOnClickListener(this);
		
		this.rightButton = (Button) findViewById(R.id.rightButton); // 权益说明
		this.rightButton.setOnClickListener(this);

		logoView = (ImageView)findViewById(R.id.vipDetailIco);
		privilegeNameView = (TextView)findViewById(R.id.vipDetailTx1);
		remarkView = (TextView)findViewById(R.id.vipDetailIcoTx2);
		
		// 返回按钮
		leftButton.setVisibility(View.VISIBLE);
		// 号码
		numberEditText = (EditText) findViewById(R.id.numberEditText);
		// Uses the same prefill rule as the product fragment: the country code is prepended unless
		// it is 0086.
		numberEditText.setText(("0086".equals(UserSession.getCountryCode()) ? "" : UserSession.getCountryCode()) + UserSession.getUsername());
		numberEditText.requestFocus();

		// 取消
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		// 设置下划线
		tipTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tipTextView.setOnClickListener(this);
		
		// Hiding the keyboard right after requestFocus leaves the field focused without the
		// keyboard popping up.
		InputMethodUtil.hideKeyboard(this,
				numberEditText);
		

		secretaryTipView = (TextView) findViewById(R.id.tipGoSecretaryTextView);
		// The rights button is shown only when a rights url exists. The secretary tip is shown and
		// coloured from index 8 the same way in both branches, so that string resource must be at
		// least 8 characters long.
		if (!StringUtils.isEmpty(privilege.getRiht_url())) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(privilege
					.getRiht_name());
			rightButton
			.setOnClickListener(new RightsClickListener(this));
			secretaryTipView.setVisibility(View.VISIBLE);
			SpannableStringBuilder style = new SpannableStringBuilder(
					getString(R.string.go_secretary_tip));
			style.setSpan(
					new ForegroundColorSpan(Color
							.parseColor("#0bb55e")),
					8, style.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			secretaryTipView.setText(style);
		}else{
			secretaryTipView.setVisibility(View.VISIBLE);
			SpannableStringBuilder style = new SpannableStringBuilder(
					getString(R.string.go_secretary_tip));
			style.setSpan(
					new ForegroundColorSpan(Color
							.parseColor("#0bb55e")),
					8, style.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			secretaryTipView.setText(style);
		}
	}
	
	@Override
	public void showCenterToastRes(int stringResId) {
		// Replaces the base toast with a short toast centred on the screen.
		Toast toast = Toast.makeText(VipDetailActivity.this, stringResId,Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onResult(int requestCode, Map data) {
		// Only request code 1 is handled. The number is trimmed first, so blank input counts as
		// empty and shows the hint; any other text is passed on with no length check.
		if (requestCode == 1) {
			// 核查号码
			String otherPhone = numberEditText.getText().toString().trim();

			if (StringUtils.isEmpty(otherPhone)) {
				showCenterToastRes(R.string.open_member_number_edit_text_hint);
				return;
			} else {
				IntentLauncher.openPayWayForPrivilege(this, 
						(Privilege.PrivilegeSubItem)data.get("privilegeSubItem"), privilege, numberEditText.getText().toString()
								.trim());
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tipTextView:
			// The underlined tip clears the number field, the back button closes the screen, and
			// the secretary tip opens the chat.
			numberEditText.setText("");
			break;
		case R.id.leftButton:
			finish();
			break;
		case R.id.tipGoSecretaryTextView:
			IntentLauncher.openChat(this);
			break;
		}
	}
}
