/*
 * Lets the user pick one of five dial styles from a radio group. initContentView binds the buttons
 * and registers SaveDialConfigListener on the right button and DialConfigCheckedListener on the
 * group, both given this activity. initTitleBar then reads the int "dialStyle" from PrefsStore,
 * defaulting to 1, and checks the matching button.
 */
package com.dorrerel.superphone.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.SuperphoneApplication;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.file.PrefsStore;

/**
 * 拨打设置
 * 
 */
public class SettingDialConfigActivity extends BaseActivity {

	private RadioGroup dialConfigGroup;
	private RadioButton autoChooseButton;
	private RadioButton manualChooseButton;
	private RadioButton mianfeiDialButton;
	private RadioButton directDialButton;
	private RadioButton backDialButton;
	private Button rightButton;
	private TextView titleText;	//标题

	/**
	 * Any stored value outside 0 to 4 leaves every button unchecked.
	 */
	int dialStyle = 1; 	// 拨打方式，0:自动选择通道；1：手动选择通道;2:免费拨打3:常规拨打4:回拨
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_setdial);
		// Must come before initTitleBar, which checks buttons that are bound here.
		initContentView();
		initTitleBar();
	}
	
	private void initContentView() {
		dialConfigGroup = (RadioGroup) findViewById(R.id.radioGroup_dialConfig);
		autoChooseButton = (RadioButton) findViewById(R.id.radioButton_autoChoose);
		manualChooseButton = (RadioButton) findViewById(R.id.radioButton_manualChoose);
		mianfeiDialButton = (RadioButton) findViewById(R.id.radioButton_mianfeiDial);
		directDialButton = (RadioButton) findViewById(R.id.radioButton_directDial);
		backDialButton = (RadioButton) findViewById(R.id.radioButton_backDial);
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleTextView);
		titleText.setText(getStringOrEmpty(R.string.settingtop_call_menu_call_setting));

		rightButton.setOnClickListener(new SaveDialConfigListener(this));
		// Registered before initTitleBar runs, so the setChecked call there also fires this
		// listener once on start.
		dialConfigGroup.setOnCheckedChangeListener(new DialConfigCheckedListener(this));
	}
	
	@Override
	public void onClick(View view) {
        if(view!=null){
        	
        	switch (view.getId()) {
			case R.id.leftButton:
				finish();
				break;
			default:
				break;
			}
        	
        }
	}
	
	
	private void initTitleBar() {

		PrefsStore ps = new PrefsStore(
				SuperphoneApplication.getInstance());
		// With no stored key, the default 1 checks manual channel selection.
		dialStyle = ps.getIntOrDefault("dialStyle", 1);
		switch (dialStyle) {
		case 0:
			autoChooseButton.setChecked(true);
			break;
		case 1:
			manualChooseButton.setChecked(true);
			break;
		case 2:
			mianfeiDialButton.setChecked(true);
			break;
		case 3:
			directDialButton.setChecked(true);
			break;
		case 4:
			backDialButton.setChecked(true);
			break;

		default:
			break;
		}
	}

}
