/*
 * Compound view showing a progress bar with a text label, inflated from
 * control_refreshloadprocessbar when it is constructed.
 */
package com.dorrerel.superphone.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;

public class RefreshLoadProcessBar extends LinearLayout
{
	private ProgressBar progressBar;
	private TextView textView;
	private RelativeLayout mainLayout;
	public Context context;
	
	public RefreshLoadProcessBar(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}
	
	public RefreshLoadProcessBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	
	/**
	 * Both constructors call this, so the child fields are set once construction ends. The text
	 * and progress views are looked up inside the main RelativeLayout, so they must sit within it
	 * in the layout file, or the fields stay null.
	 */
	void initView()
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.control_refreshloadprocessbar, this, true);
		
		mainLayout = (RelativeLayout) findViewById(R.id.control_refreshloadprocess_bar_main);
		textView = (TextView) mainLayout.findViewById(R.id.control_refreshloadprocess_bar_text);
		
		progressBar = (ProgressBar) mainLayout.findViewById(R.id.control_refreshloadprocess_bar_load);
	}
	
}
