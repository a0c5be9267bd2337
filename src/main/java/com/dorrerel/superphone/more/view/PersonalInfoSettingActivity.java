/*
 * Edits a single profile text, either a nickname or a signature. The intent's type extra picks the
 * field (1 or missing means nickname, any other value means signature), and the content extra
 * prefills it, with null or the placeholder turned into "". The save button returns the trimmed
 * text as the content extra with RESULT_OK; the left button finishes without setting a result.
 * Each field has its own length filter and text watcher.
 */
package com.dorrerel.superphone.more.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;

public class PersonalInfoSettingActivity extends BaseActivity {

	private RelativeLayout nicknameLayout;
	private RelativeLayout signatureLayout;
	EditText nicknameEdit;
	EditText signatureEdit;
	ImageView clearButton;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	TextView textSizeText;
	TextView maxLengthText;

	private String content;
	private int type;

	/**
	 * There is one length filter per field, attached to its EditText in initViews.
	 */
	InputFilter nicknameFilter = new NicknameLengthFilter(
			this);
	InputFilter signatureFilter = new SignatureLengthFilter(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.more_personal_info_setting);

		initViews();
	}

	private void initViews() {
		clearButton = (ImageView) findViewById(R.id.iv_text_clear);
		// The clear button starts hidden; its click handler below clears only the nickname text.
		clearButton.setVisibility(View.GONE);
		signatureEdit = (EditText) findViewById(R.id.et_signature);
		nicknameEdit = (EditText) findViewById(R.id.et_nicename);
		titleText = (TextView) findViewById(R.id.titleTextView);
		textSizeText = (TextView) findViewById(R.id.textSize);
		maxLengthText = (TextView) findViewById(R.id.tv_maxLength);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(getStringOrEmpty(R.string.save_text));
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_layout1);
		signatureLayout = (RelativeLayout) findViewById(R.id.rl_layout2);

		nicknameEdit.setFilters(new InputFilter[] { nicknameFilter });
		signatureEdit.setFilters(new InputFilter[] { signatureFilter });

		nicknameEdit.addTextChangedListener(new NicknameWatcher(this));
		signatureEdit.addTextChangedListener(new SignatureWatcher(this));

		content = getIntent().getStringExtra("content");
		if (content == null
				|| content.equals(getString(R.string.personal_unknown_str)))
			content = "";
		// 1 为昵称，其他为签名
		type = getIntent().getIntExtra("type", 1);
		if (type == 1) {
			titleText.setText(getStringOrEmpty(R.string.personal_nicename_title_str));
			nicknameEdit.setText(content);
			// Places the caret at the end of the prefilled text.
			nicknameEdit.setSelection(content.length());
			nicknameLayout.setVisibility(View.VISIBLE);
			signatureLayout.setVisibility(View.GONE);
			// The text-size counter is shown only for nicknames.
			textSizeText.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(getStringOrEmpty(R.string.personal_signature_title_str));
			signatureEdit.setText(content);
			signatureEdit.setSelection(content.length());
			signatureLayout.setVisibility(View.VISIBLE);
			nicknameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.leftButton) {
			finish();
		} else if (v.getId() == R.id.rightButton) {
			Intent intent = new Intent();
			if (type == 1) {
				// Text is trimmed before it is returned, so whitespace-only input comes back empty
				// and PersonalInfoActivity then shows its placeholder.
				content = nicknameEdit.getText().toString().trim();
				intent.putExtra("content", content);
			} else {
				content = signatureEdit.getText().toString().trim();
				intent.putExtra("content", content);
			}
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.iv_text_clear) {
			// Clears the nickname field only, even in signature mode.
			nicknameEdit.setText("");
		}
	}

}
