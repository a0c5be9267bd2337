/*
 * A centred dialog that shows a title, an operation line, a determinate progress bar with an
 * "(n/total)" label, and a cancel button. The constructor inflates the layout once, caches its
 * child views in fields, wires the cancel button to CancelClickListener2 and sets the first window
 * attributes. onCreate runs on first show; it attaches that view and resizes the window. Cancel
 * clicks are only reported through the callback set by setCallback, so the caller decides whether
 * to dismiss.
 */
package com.dorrerel.superphone.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.app.AppState;
import com.dorrerel.superphone.common.callback.EventCallback;
import com.dorrerel.superphone.common.util.AppUtils;
import com.dorrerel.superphone.common.util.DisplayUtil;

/**
 * 自定义等待Dialog
 * 
 */
public class ProgressDialog2 extends Dialog {

	private Window window = null;

	private Object extraData = null;

	private LinearLayout contentView = null;

	private TextView titleView = null;

	private LinearLayout bodyView = null;

	private TextView operaText = null;

	private TextView progressText = null;

	private ProgressBar progressBar = null;

	private Button cancelButton = null;
	
	EventCallback callback = null;

	private Context context;
	
	private RelativeLayout topView;

	public ProgressDialog2(Context context) {
		super(context, R.style.mydialog);
		this.context = context;
		
		// Kept so that applyWindowStyle and setWindowParams later change this same window.
		window = this.getWindow();

		// contentView is always null at this point, so the check only skips inflation when context
		// is null; every view field then stays null, and getTitle and the setTitle overloads do
		// nothing.
		if (contentView == null && this.context != null) {
			contentView = (LinearLayout) LayoutInflater.from(this.context)
					.inflate(R.layout.control_progress_dialog_schedule, null);

			bodyView = (LinearLayout) contentView.findViewById(R.id.control_dialog_body_layout);

			titleView = (TextView) contentView.findViewById(R.id.control_dialog_title_text);

			operaText = (TextView) contentView.findViewById(R.id.control_dialog_opera_text);

			progressText = (TextView) contentView.findViewById(R.id.control_dialog_gress_text);

			progressBar = (ProgressBar) contentView.findViewById(R.id.control_dialog_my_progress);

			cancelButton = (Button) contentView
					.findViewById(R.id.control_dialog_my_progress_button_cancel);
			
			topView = (RelativeLayout) contentView.findViewById(R.id.control_customize_dialog_view_top);

			cancelButton.setOnClickListener(new CancelClickListener2(this));
			
			topView.setBackgroundResource(R.color.white);
			bodyView.setBackgroundResource(R.color.white);
		}

		applyWindowStyle();
	}
	
	public void setCancelText(String text){
		cancelButton.setText(text);
	}

	@Override
	public void cancel() {
		// Marks the dialog cancelable before cancelling, which also lets the back key close it if
		// it is shown again.
		this.setCancelable(true);

		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove the title bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must come after requestWindowFeature, which Android only accepts before content is set.
		this.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		Window curWindow = this.getWindow();

		// This runs at first show, after the constructor's applyWindowStyle, so this width
		// replaces the 250-unit width set there. The width is the screen width less 30dp, and the
		// height wraps the content.
		curWindow.setLayout(AppState.getScreenWidth() - AppUtils.dpToPx(context, 30.0F),
				WindowManager.LayoutParams.WRAP_CONTENT);
		curWindow.setGravity(Gravity.CENTER);
	}

	public String getTitle() {
		if (contentView == null) {
			return "";
		}

		return titleView.getText().toString();
	}

	@Override
	public void setTitle(CharSequence title) {
		if (contentView == null) {
			return;
		}

		// A null title clears the text.
		if (title != null)
			titleView.setText(title.toString());
		else {
			titleView.setText("");
		}
	}

	@Override
	public void setTitle(int titleId) {
		if (contentView == null) {
			return;
		}

		super.setTitle(titleId);
	}
	
	public void setCallback(EventCallback callback){
		// Null is ignored, so once a callback is set it cannot be cleared through this method.
		if(null != callback){
			this.callback = callback;
		}
	}

	public void setProgress(int total, int progress) {
		// Only 0 ≤ progress ≤ total is accepted. For example, (10, 3) shows "(3/10)" and fills 3
		// of 10, (0, 0) shows "(0/0)", and (10, 11) or any negative total is ignored.
		if (progress < 0 || progress > total) {
			return;
		}

		progressText.setText("(" + progress + "/" + total + ")");
		this.updateProgress(total, progress);
	}

	private void updateProgress(int total, int progress) {
		if (null != progressBar) {
			progressBar.setMax(total);
			progressBar.setProgress(progress);
		}
	}

	public void applyWindowStyle() {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f;
		lp.gravity = Gravity.CENTER;
		int width = DisplayUtil.scale(250);
		lp.width = width;

		this.setWindowParams(lp);
	}

	public void setWindowParams(WindowManager.LayoutParams lp) {
		window.setAttributes(lp);
	}

}
