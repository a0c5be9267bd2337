/*
 * Header view for pull-to-refresh lists, with a flipping arrow, progress bar, result image, hint
 * and last-update time. onStateChanged restores the arrow and hides the spinner and result image
 * before delegating. The per-state hooks then animate the arrow or swap it for the spinner or
 * result. The two 150 ms rotations turn about the arrow's centre and keep their end angle, so
 * every hook that repositions the arrow first calls clearAnimation.
 */
package com.dorrerel.superphone.group.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.group.view.widget.ILoadingLayout.State;

public class HeaderLoadingLayout extends LoadingLayout {

  private RelativeLayout headerContent;
  private ProgressBar progressBar;
  private ImageView resultView;
  private ImageView arrowView;
  private TextView hintView;
  private TextView timeView;
  private TextView lastUpdateView;
  private Animation flipUpAnim;
  private Animation flipDownAnim;

  public HeaderLoadingLayout(Context context) {
    super(context);
    initView(context);
  }

  public HeaderLoadingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    headerContent = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_content);
    arrowView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
    resultView = (ImageView) findViewById(R.id.pull_to_refresh_header_result);
    hintView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
    progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
    timeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
    lastUpdateView = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);

    // 动画初始化
    flipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    flipUpAnim.setDuration(150);
    // Fill-after holds the arrow at -180 degrees after the flip instead of snapping back.
    flipUpAnim.setFillAfter(true);
    flipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    flipDownAnim.setDuration(150);
    flipDownAnim.setFillAfter(true);
  }

  @Override
  public int getContentSize() {
    if (headerContent != null) {
      return headerContent.getHeight();
    } else {
      // Fallback when the content layout is not found. Example: density 2.0 gives 120 px.
      return (int) (getResources().getDisplayMetrics().density * 60);
    }
  }

  @Override
  protected View createLoadingView(Context context, AttributeSet attrs) {
    return LayoutInflater.from(context).inflate(R.layout.group_pull_to_refresh_header2, null);
  }

  @Override
  protected void onStateChanged(State curState, State oldState) {
    arrowView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
    resultView.setVisibility(View.INVISIBLE);
    super.onStateChanged(curState, oldState);
  }

  @Override
  public void setLastUpdatedLabel(CharSequence label) {
    // TextUtils.isEmpty also treats null as empty, hiding the caption while timeView still
    // receives the label.
    lastUpdateView.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
    timeView.setText(label);
  }

  @Override
  protected void onReset() {
    // Clearing the held rotation returns the arrow to its unrotated pose.
    arrowView.clearAnimation();
    arrowView.setVisibility(View.INVISIBLE);
    resultView.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onPulling() {
    // The flip back down plays only when getState() reports RELEASE_TO_REFRESH; otherwise the
    // arrow keeps its current angle.
    if (State.RELEASE_TO_REFRESH == getState()) {
      arrowView.clearAnimation();
      arrowView.startAnimation(flipDownAnim);
    }
    timeView.setVisibility(View.VISIBLE);
    resultView.setVisibility(View.INVISIBLE);
    lastUpdateView.setVisibility(View.VISIBLE);
    hintView.setText(R.string.pull_to_refresh_header_hint_normal);
  }

  @Override
  protected void onReadyToRelease() {
    arrowView.clearAnimation();
    // Cleared first so the upward flip always starts from 0 degrees.
    arrowView.startAnimation(flipUpAnim);
    hintView.setText(R.string.pull_to_refresh_header_hint_ready);
  }

  @Override
  protected void onRefreshing() {
    arrowView.clearAnimation();
    arrowView.setVisibility(View.INVISIBLE);
    resultView.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    hintView.setText(R.string.pull_to_refresh_header_hint_loading);
  }

  @Override
  protected void onRefreshComplete() {
    // Superclass handling runs first, then the header switches to the result image and result text
    // with the time rows removed from layout.
    super.onRefreshComplete();
    arrowView.clearAnimation();
    arrowView.setVisibility(View.INVISIBLE);
    timeView.setVisibility(View.GONE);
    lastUpdateView.setVisibility(View.GONE);
    progressBar.setVisibility(View.INVISIBLE);
    resultView.setVisibility(View.VISIBLE);
    hintView.setText(R.string.pull_to_refresh_header_hint_loading_result);
  }
}
