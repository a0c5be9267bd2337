/*
 * Footer view for pull-to-load lists. It inflates group_pull_to_load_footer in createLoadingView
 * and then looks up its progress bar and hint text after the superclass constructor returns.
 * onStateChanged hides both views before delegating, and the per-state hooks show only what each
 * state needs: the hint while pulling or ready, spinner and hint while loading, and a no-more-data
 * message.
 */
package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.group.view.widget.ILoadingLayout.State;

/**
 * 上拉加载布局
 */
public class FooterLoadingLayout extends LoadingLayout {
    
    private ProgressBar progressBar;
    private TextView hintView;
    
    public FooterLoadingLayout(Context context) {
        super(context);
        initView(context);
    }
    
    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        progressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
        hintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
        
        // 初始化显示状态
        setState(State.RESET);
    }
    
    @Override
    public int getContentSize() {
        View contentLayout = findViewById(R.id.pull_to_load_footer_content);
        if (contentLayout != null) {
            return contentLayout.getHeight();
        } else {
            // Used when the content view is not found. Example: density 3.0 gives 120 px.
            return (int) (getResources().getDisplayMetrics().density * 40);
        }
        
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.group_pull_to_load_footer, null);
    }
    
    @Override
    protected void onStateChanged(State curState, State oldState) {
        // Resets to a hidden baseline before delegating, so a state hook that does not touch a
        // view leaves it hidden.
        progressBar.setVisibility(View.GONE);
        hintView.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }
    
    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }
    
    @Override
    protected void onReset() {
        // Text only; the hint stays invisible from onStateChanged.
        hintView.setText(R.string.pull_to_refresh_header_hint_loading);
    }
    
    @Override
    protected void onPulling() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.pull_to_refresh_footer_hint_normal);
    }
    
    @Override
    protected void onReadyToRelease() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.pull_to_refresh_footer_hint_ready);
    }
    
    @Override
    protected void onRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.pull_to_refresh_header_hint_loading);
    }
    
    @Override
    protected void onNoMoreData() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.pushmsg_center_no_more_msg);
    }
}
