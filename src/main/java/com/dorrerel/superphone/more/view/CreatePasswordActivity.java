/*
 * Lets a user set a password. The text watcher and editor-action listener on the field, the
 * visibility checkbox listener and the click handler drive the screen. initContentView enables the
 * create button only while the field is non-empty. On create, isOtherAppOnTop validates through
 * initTitleBar, which requires a network and at least 6 characters. It then runs
 * QueryBaseEntityTask with the session password and the new text, and the result goes to the
 * shared CreatePasswordTask callback.
 */
package com.dorrerel.superphone.more.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.api.NetworkUtil;
import com.dorrerel.superphone.common.asynctask.AsyncTaskBase;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.widget.WaitDialog;
import com.dorrerel.superphone.more.share.UserSession;
import com.dorrerel.superphone.user.login.QueryBaseEntityTask;

import java.util.Map;

/**
 * 创建密码界面.
 * 
 */
public class CreatePasswordActivity extends BaseActivity {

	/** 标题栏的TextView. */
	private TextView titleView;

	/** 标题栏上的Button. */
	private Button backButton;

	/** 密码编辑框. */
	EditText passwordEdit;

	/** 可见密码复选框. */
	private CheckBox visiblePasswordBox;

	/** 创建密码该界面的按钮. */
	Button createButton;

	/** 清除密码按钮. */
	ImageView clearButton;

	/** 异步任务回调对象. */
	private AsyncTaskBase<Void, Map<String, Object>> requestCallback = new CreatePasswordTask(
			this); // 请求回调

	/** 加载对话框7. */
	WaitDialog loadingDialog7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_password);
		titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(R.string.create_password);
		backButton = (Button) findViewById(R.id.leftButton);
		backButton.setVisibility(android.view.View.VISIBLE);
		createButton = (Button) findViewById(R.id.createPwdButton);
		clearButton = (ImageView) findViewById(R.id.clearPasswordImageView);
		passwordEdit = (EditText) findViewById(R.id.passwordEditText);
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(
				this));
		visiblePasswordBox = (CheckBox) findViewById(R.id.visiblePasswordCheckBox);
		visiblePasswordBox
				.setOnCheckedChangeListener(new PasswordVisibilityListener(
						this));
	}

	/**
	 * 根据密码长度更新创建按钮的可用状态.
	 * 密码长度大于0时为可用状态
	 */
	final void initContentView() {
		// Enabled at one character, though submitting needs six; e.g. "abc" enables the button,
		// and pressing it shows reg_error_passtext.
		createButton.setEnabled(passwordEdit.getText().length() > 0);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * R.id.clearPasswordImageView 清除密码编辑框内的内容
	 * R.id.createPwdButton 创建密码
	 * R.id.leftButton 返回
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearPasswordImageView:
			passwordEdit.getText().clear();
			break;
		case R.id.createPwdButton:
			// The name does not describe the work: this validates and then sends the
			// create-password request.
			isOtherAppOnTop();
			break;
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * <p>
	 * 检查网络是否可用，并对密码长度进行校验.
	 * @return true表示可以提交 false表示网络不可用或密码长度不合格
	 */
	private boolean initTitleBar() {
		boolean b = true;
		// The network check comes first, so with no network the length message is never shown.
		if (!NetworkUtil.isNetworkAvailable()) {
			showLongCenterToastRes(R.string.network_ungeilivale);
			b = false;
		} else if (passwordEdit.getText().toString().length() < 6) {//密码长度小于6
			showLongCenterToastRes(R.string.reg_error_passtext);
			b = false;
		}
		return b;
	}
	
	/**
	 * <p>
	 * 异步请求服务器创建密码.
	 */
	private void isOtherAppOnTop() {
		if (initTitleBar()) {
			// A new task is built per submit, but every task reports to the same requestCallback
			// instance.
			QueryBaseEntityTask task = new QueryBaseEntityTask();
			task.setCallback(requestCallback);
			// The current session password goes first and the new password second.
			task.executeTask(new String[] { UserSession.getPassword(),
					passwordEdit.getText().toString() });
		}
	}
}
