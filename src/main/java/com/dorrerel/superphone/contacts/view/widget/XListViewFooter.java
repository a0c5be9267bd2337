/*
 * Footer view for XListView whose inner content's bottom margin grows as the user pulls up, and
 * XListView reads and writes that margin to follow the pull. setState shows the progress bar and
 * the loading text only for state 2 and hides both otherwise.
 */
package com.dorrerel.superphone.contacts.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;

public class XListViewFooter extends LinearLayout {


	private Context context;
	private View contentView;
	private View progressView;
	private TextView loadingText;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置状态
	 */
	public void setState(int state) {
		// Both are hidden first, so states 0 and 1 end up showing neither.
		progressView.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		if (state == 1) {
			// 松开加载时不显示进度
		} else if (state == 2) {
			progressView.setVisibility(View.VISIBLE);
			loadingText.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * 设置底部偏移量
	 */
	public void setBottomMargin(int height) {
		// Negative margins are ignored, so this method never sets the margin below 0.
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	/**
	 * 获取底部偏移量
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		return lp.bottomMargin;
	}

	private void initView(Context context) {
		this.context = context;
		// Inflated without a parent, then given full-width, wrap-content params once it has been
		// added.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressView = moreView.findViewById(R.id.xlistview_footer_progressbar);
		loadingText = (TextView) moreView.findViewById(R.id.xlistview_footer_loading_text);
	}
}
