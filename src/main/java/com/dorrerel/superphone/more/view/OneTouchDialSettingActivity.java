/*
 * Lets the user set up one-touch dial slots, shown in a grid below an inflated header view. The
 * slots are loaded from UserStore into quickCallList; the adapter displays that same list, so
 * later changes to it show after notifyDataSetChanged. A contact picked in another activity comes
 * back through onActivityResult and is written to the list entry and to the store. showEditDialog
 * offers manual entry of a name and number. A broadcast receiver is registered for this activity's
 * own action in onCreate and unregistered in onDestroy.
 */
package com.dorrerel.superphone.more.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp.DialogType;
import com.dorrerel.superphone.common.widget.GridViewWithHeaderAndFooter;
import com.dorrerel.superphone.contacts.db.ContactCacheUtils;
import com.dorrerel.superphone.contacts.entity.ContactInfo;
import com.dorrerel.superphone.more.adapter.QuickCallAdapter;
import com.dorrerel.superphone.more.dao.UserStore;
import com.dorrerel.superphone.more.entity.OneTouchNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 一键拨号设置界面
 */
public class OneTouchDialSettingActivity extends BaseActivity {
	
	//界面
	private TextView titleTextView;
	private Button leftButton;
	private RelativeLayout navBar;
	private LinearLayout bgLayout;
	private GridViewWithHeaderAndFooter gridView;
	
	QuickCallAdapter adapter;
	/**
	 * Created in onCreate before initTitleBar, which reads the saved slots from it.
	 */
	UserStore quickCallManager;
	
	/**
	 * Extra keys read from the picker's result Intent: the chosen number and the contact key.
	 */
	public static final String SINGLE_SELECTED_NUMBER = "singleSelectNumber";
	public static final String KEY = "key";
	
	/**
	 * onActivityResult ignores results whose request code differs from this one.
	 */
	static final int REQUEST_CODE_FOR_ADD = 3001;
	//选择的按钮的位置
	int selectedPosition = 0;
	
	/**
	 * Shared with the adapter and edited in place, so it must not be replaced by a new list
	 * instance.
	 */
	List<OneTouchNumber> quickCallList = new ArrayList<OneTouchNumber>();

	Handler handler = new OneTouchHandler(this);

	//为动态注册广播接收器
	public OneTouchReceiver dialSettingReceiver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_quick_call);

		// 初始化数据库操作类对象
		quickCallManager = new UserStore(getApplicationContext());

		initTitleBar();
		initContentView();
		
		dialSettingReceiver = new OneTouchReceiver(this);
		IntentFilter dynamic_filter = new IntentFilter();
		
		dynamic_filter.addAction("com.dorrerel.superphone.OneTouchDialSettingActivity");
		// Registered here and released in onDestroy, which also nulls the field so the receiver is
		// not unregistered twice.
		registerReceiver(dialSettingReceiver,dynamic_filter);

	}
	
	private void initTitleBar() {
		//底层布局
		bgLayout = (LinearLayout)findViewById(R.id.public_more_bg);
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText("一键拨号设置");

		leftButton = (Button) findViewById(R.id.leftButton);
		navBar = (RelativeLayout) findViewById(R.id.navBar);

		gridView = (GridViewWithHeaderAndFooter)findViewById(R.id.view_quick_call_grid);
		
		//头 
		View header = this.getLayoutInflater().inflate(R.layout.one_touch_dial_view, (ViewGroup) null);
		gridView.addHeaderView(header);
		
		// The store must already exist at this point, so this runs only after quickCallManager is
		// set in onCreate.
		quickCallList.addAll(quickCallManager.listOneTouchNumbers());
		adapter = new QuickCallAdapter(this,quickCallList);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		if (v != null) {
			switch (v.getId()) {
			case R.id.leftButton: {
				finish();
				break;
			}
			default:
				break;
			}
		}
	}

	public void initContentView() {
		gridView.setOnItemClickListener(new OneTouchItemClickListener(this));
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_FOR_ADD) {
			if (resultCode == RESULT_OK) {
				
				// Position 0 is never mapped to a slot. The list index is selectedPosition - 1, so
				// position 3 updates quickCallList.get(2).
				if(selectedPosition != 0){
					String key = data.getStringExtra(KEY);
					ContactInfo contactInfo = ContactCacheUtils.findByContactKey(key);
					// The slot is updated only for a cached contact with at least one phone. The
					// number stored is the one passed in SINGLE_SELECTED_NUMBER, not read from
					// phoneList.
					if(null != contactInfo && contactInfo.phoneList != null && contactInfo.phoneList.size() > 0){
						OneTouchNumber quickCallInfo = quickCallList.get(selectedPosition - 1);
						quickCallInfo.setContactKey(contactInfo.getContactKey());
						quickCallInfo.setName(contactInfo.contactShowName);
						quickCallInfo.setNumber(data.getStringExtra(SINGLE_SELECTED_NUMBER));
						// The store is written before the adapter is notified, so the saved slot
						// and the grid show the same data.
						quickCallManager.updateOneTouchNumber(quickCallInfo);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != dialSettingReceiver){
			unregisterReceiver(dialSettingReceiver);
			dialSettingReceiver = null;
		}
	}
	
	/**
	 * quickCallInfo may be null; the fields then start empty. Only non-blank name and number are
	 * prefilled.
	 */
	public void showEditDialog(final OneTouchNumber quickCallInfo) {
		
		final CustomizeDialog dialog = new CustomizeDialog(this);
		dialog.setTitle(R.string.public_more_quick_call_dialog_input_title);
		dialog.setMessage("");
		View view = LayoutInflater.from(this).inflate(R.layout.more_quick_call_input_layout, (ViewGroup) null);
		final EditText inputNumberEditText = (EditText) view.findViewById(R.id.quick_input_number);
		final EditText inputNameEditText = (EditText) view.findViewById(R.id.quick_input_name);
		inputNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (quickCallInfo != null) {
			if (!StringUtils.isBlank(quickCallInfo.getName())) {
				inputNameEditText.setText(quickCallInfo.getName());
			}
			if (!StringUtils.isBlank(quickCallInfo.getNumber())) {
				inputNumberEditText.setText(quickCallInfo.getNumber());
			}
		} 
		// The slot is kept on the dialog as its tag, while OneTouchEditListener gets both input
		// fields to read from.
		dialog.setTag(quickCallInfo);
		dialog.setContentView(view);
		dialog.configure(DialogType.ok_cancel, new OneTouchEditListener(this, inputNumberEditText,
				inputNameEditText));
		dialog.show();
		AppUtils.runAfterDelay(this, inputNumberEditText);
	}
}
