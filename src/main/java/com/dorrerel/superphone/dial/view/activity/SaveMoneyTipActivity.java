/*
 * Shows a short-lived tip screen: onCreate fills a money panel and an optional data-flow panel
 * from intent extras, then slides the root view in. When the slide-in ends, scheduleFinish waits
 * 3.2 seconds and starts the slide-out. The end of the slide-out hides the root and calls finish,
 * which turns off the default exit transition. When the activity is destroyed, an intent extra
 * decides whether a share broadcast is sent. rootView must be set before either animation runs,
 * and onCreate sets it before starting the first one.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;

public class SaveMoneyTipActivity extends BaseActivity {

    View rootView;

    /**
     * The end listener of this animation starts the countdown to closing, so the screen stays up
     * 3.2 seconds after it has fully appeared rather than 3.2 seconds after onCreate.
     */
    private Animation createSlideUpAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.screen_top_up2down);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scheduleFinish();
            }
        });
        return animation;
    }

    final Animation createSlideDownAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.screen_top_down2up);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root is hidden before finish is called, so none of it stays visible while
                // the activity closes.
                rootView.setVisibility(View.GONE);
                finish();
            }
        });
        return animation;
    }

    /**
     * Called from the slide-in end callback on the UI thread, so the no-argument Handler binds to
     * that thread's looper and the delayed slide-out starts there too; 3200 is in milliseconds.
     */
    final void scheduleFinish() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                rootView.startAnimation(createSlideDownAnimation());
            }
        }, 3200);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit resources turn off the window transition because the slide-out has
        // already played; the early finish in onCreate also passes through here.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there are no figures to show, so the activity closes before any layout
        // is set.
        if (intent == null) {
            finish();
            return;
        } else {
            disableTranslucentStatus();
        }

        String moneyText = intent.getStringExtra("money");
        String dataFlowText = intent.getStringExtra("data_flow");
        setContentView(R.layout.activity_save_money_tip);

        // Both panels contain views with the same ids, so each lookup is scoped to its own panel
        // rather than to the whole window.
        View saveMoneyView = findViewById(R.id.saveMoneyView);
        TextView numberTextView = (TextView) saveMoneyView
                .findViewById(R.id.numberTextView);
        numberTextView.setText(moneyText);
        TextView titleTextView = (TextView) saveMoneyView
                .findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.save);
        TextView unitTextView = (TextView) saveMoneyView
                .findViewById(R.id.unitTextView);
        unitTextView.setText(R.string.dorrerel_call_report_save_money_unit);

        View dataFlowView = findViewById(R.id.dataFlowView);
        // A missing data_flow extra hides that panel and its divider, leaving only the money
        // figure.
        if (dataFlowText == null) {
            dataFlowView.setVisibility(View.GONE);
            findViewById(R.id.dataFlowDivider).setVisibility(View.GONE);
        } else {
            numberTextView = (TextView) dataFlowView
                    .findViewById(R.id.numberTextView);
            numberTextView.setText(dataFlowText);
            titleTextView = (TextView) dataFlowView
                    .findViewById(R.id.titleTextView);
            titleTextView.setText(R.string.consume);
            unitTextView = (TextView) dataFlowView
                    .findViewById(R.id.unitTextView);
            unitTextView.setText(R.string.dorrerel_call_report_data_flow_unit);
        }

        // rootView is assigned before the animation starts because both animation listeners use
        // it.
        rootView = findViewById(R.id.rootView);
        rootView.startAnimation(createSlideUpAnimation());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // show_share defaults to false, so the share broadcast goes out only when the caller asked
        // for it, and only after the tip has closed.
        if (getIntent().getBooleanExtra("show_share", false)) {
            BroadcastSender.sendWeixinShare();
        }
    }
}
