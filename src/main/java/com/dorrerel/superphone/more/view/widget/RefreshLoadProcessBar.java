/*
 * A LinearLayout that inflates a fixed layout into itself and keeps references to its text and
 * progress bar. Callers change the text with setProgressText, which then calls the onTextUpdated
 * hook.
 */
package com.dorrerel.superphone.more.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;

public class RefreshLoadProcessBar extends LinearLayout {

	public Context context;

	private RelativeLayout container;
	private TextView textView;
	private ProgressBar progressBar;

	public RefreshLoadProcessBar(Context context) {
		super(context);
		// The context must be stored before initViews, because initViews uses it to get the
		// inflater.
		this.context = context;
		initViews();
	}

	public RefreshLoadProcessBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot set to true, the inflated views become children of this layout, so
		// findViewById on this layout can find them.
		inflater.inflate(R.layout.control_refreshloadprocessbar, this, true);
		
		container = (RelativeLayout) findViewById(R.id.control_refreshloadprocess_bar_main);
		
		// The text and progress bar are looked up inside the container. The layout must nest them
		// under that id, or these fields stay null.
		textView = (TextView) this.container.findViewById(R.id.control_refreshloadprocess_bar_text);
		
		progressBar = (ProgressBar) this.container.findViewById(R.id.control_refreshloadprocess_bar_load);
	}

	public void setProgressText(int resid) {
		// resid must be a string resource id. Passing an unknown id makes setText throw.
		textView.setText(resid);
		onTextUpdated();
	}
	
	// called after the text changes; does nothing here
	void onTextUpdated() {
		
	}

}
