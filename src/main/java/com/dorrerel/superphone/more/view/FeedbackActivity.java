/*
 * Collects user feedback. Submitting requires a non-empty description, while the contact field may
 * be empty; FeedbackLoadTask then runs with the contact and the description. The result comes back
 * through onData with method ID 1. There the BaseEntityInfo is wrapped in a Message by postResult
 * and queued to FeedbackHandler. onFeedbackResult shows a success message and closes the screen
 * when errno is 0; any other errno shows an OK-only failure dialog.
 */
package com.dorrerel.superphone.more.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.base.BaseEntityInfo;
import com.dorrerel.superphone.common.callback.MapCallback;
import com.dorrerel.superphone.common.util.StringUtils;
import com.dorrerel.superphone.common.widget.CustomizeDialog;
import com.dorrerel.superphone.common.widget.CustomzieHelp;
import com.dorrerel.superphone.common.widget.ProgressDialogHelper;

import java.util.Map;

/**
 * 意见反馈的界面
 *
 */
public class FeedbackActivity extends BaseActivity implements MapCallback {
	
	/** LinearLayout. */
	private LinearLayout moreBackground;
	
	/** title的TextView. */
	private TextView titleView;

	/** 联系方式的编辑框. */
	private EditText contactEdit;
	
	/** 内容描述的编辑框. */
	private EditText descriptionEdit;

	/** RelativeLayout. */
	private RelativeLayout titleBarLayout;
	
	/** RelativeLayout的返回按钮. */
	private Button backButton;

	/** titleBar的按钮. */
	private Button submitButton;

	/** 右侧图标的Button. */
	private Button rightImageButton;
	
	/*
	 * (non-Javadoc)
	 * @see com.dorrerel.superphone.common.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feedback);
		initContentView();

	}

	/**
	 * 初始化控件. 使标题的返回按钮和提交按钮可见
	 * 设置提交按钮文字和标题
	 */
	private void initContentView() {
		titleBarLayout = (RelativeLayout) findViewById(R.id.public_titlebar_layout);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(android.view.View.VISIBLE);
		submitButton = (Button) findViewById(R.id.rightButton);
		submitButton.setVisibility(android.view.View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		// The shared right title button is reused as this screen's submit button.
		submitButton.setText("提交");
		moreBackground = (LinearLayout) findViewById(R.id.public_more_bg);
		titleView = (TextView) findViewById(R.id.titleTextView);
		// 标题内容
		titleView.setText(R.string.settingtop_select_fankui);
		rightImageButton = (Button) findViewById(R.id.public_titlebar_layou_image_right);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		descriptionEdit = (EditText) findViewById(R.id.et_description);
	}
	


	/** The handler. */
	private Handler handler = new FeedbackHandler(this);

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * R.id.leftButton:返回
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			finish();
		} else if (v.getId() == R.id.rightButton) {
			String contact = contactEdit.getText().toString();
			String desc = descriptionEdit.getText().toString();
			// Only the description is checked; an empty contact is sent as is.
			if (StringUtils.isEmpty(desc)) {
				ProgressDialogHelper.show(this, "内容不能为空",
						Toast.LENGTH_SHORT);
			} else {
				FeedbackLoadTask task = new FeedbackLoadTask(this);
				// The arguments go in the order contact, then description.
				task.executeTask(new String[] { contact, desc });
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorrerel.superphone.common.callback.MapCallback#onData(int, java.util.Map)
	 */
	@Override
	public void onData(int methodID, Map<String, Object> kvs) {
		if (methodID == 1) {
			// A null map is ignored, so nothing is posted and the user sees no result.
			if (kvs != null){
				// A map without "baseEntity" posts a null object to the handler.
				postResult(1, (BaseEntityInfo) kvs.get("baseEntity"));
			}
		}
	}

	/**
	 * Post result.
	 *
	 * @param resultID the result id
	 * @param data the data
	 */
	public void postResult(int resultID, Object data) {
		Message msg = new Message();
		msg.what = resultID;
		msg.obj = data;
		// The result is queued for FeedbackHandler rather than handled inline in the callback.
		handler.sendMessage(msg);
	}

/**
 * On feedback result.
 * BaseEntityInfo: 服务器返回结果
 * getErrno == 0 提交意见反馈成功
 * @param baseEntity the base entity
 */
	public void onFeedbackResult(BaseEntityInfo baseEntity) {
		// errno 0 means success; any other value, e.g. 1, shows the failure dialog.
		if (baseEntity.getErrno() == 0) {
			ProgressDialogHelper.show(this,
					getStringOrEmpty(R.string.more_suggestion_input_over),
					Toast.LENGTH_SHORT);
			// The success message is shown, then the screen closes at once.
			finish();
		} else {
			CustomizeDialog dialog = new CustomizeDialog(this);
			dialog.setIcon(CustomzieHelp.DialogsIco.Logo);
			dialog.setMessage(getString(R.string.commit_feedback_failed));
			dialog.configure(CustomzieHelp.DialogType.ok,
					new FeedbackDialogListener(this));
			dialog.hideCenterLine();
			dialog.show();
		}
	}
}
