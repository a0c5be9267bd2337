/*
 * Shows a short money-saving tip with an animated coin over a root view that fades in. onCreate
 * builds the tip text from the call_time and money extras, and once the coin animation's total
 * time has passed it posts two runnables. The other methods supply the money sound, a fade-out
 * animation, a 3-second delayed runnable and a finish with no transition. On destroy, a share
 * broadcast is sent when the show_share extra is true.
 */
package com.dorrerel.superphone.dial.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;
import com.dorrerel.superphone.common.broadcast.BroadcastSender;

public class SaveMoneyTipActivityOld extends BaseActivity {

	
	ImageView coinImage;
	
	View rootView;
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 Intent intent = getIntent();
		 // Without an intent there is nothing to show, so the activity closes at once.
		 if(intent == null){
			 finish();
		 }else{
			 disableTranslucentStatus();
			 String money = intent.getStringExtra("money");
			 String time = intent.getStringExtra("call_time");
			 
			 setContentView(R.layout.activity_save_money_tip_old);
			 TextView tv = (TextView)findViewById(R.id.tipTextView);
			 tv.setText(getString(R.string.format_savemoney_tip_text_start,time));
			 
			 SpannableStringBuilder ssb = new SpannableStringBuilder(
					 getString(R.string.format_savemoney_tip_text_end,money));
			 // Colors all of the end text except its last two characters.
			 ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")),0, ssb.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 tv.append(ssb);
			 coinImage = (ImageView)findViewById(R.id.coinAnimationImageView);
			 rootView = (View)findViewById(R.id.rootView);
			 rootView.startAnimation(initTitleBar());
			 AnimationDrawable drawable = (AnimationDrawable)coinImage.getDrawable();
			 
			 // Total coin time is frame 1's duration times the frame count; for example, 8 frames
			 // of 100ms give 800ms, which holds only when all frames are equally long.
			 int duration = drawable.getDuration(1) * drawable.getNumberOfFrames(); 
			 new Handler().postDelayed(new SaveMoneyRunnable(this), duration);
			 new Handler().postDelayed(new HideSaveMoneyViewRunnable(this), duration);
		}
		
	}
	
	final void initContentView(){
		// Each call creates a new player, and its completion goes to MediaReleaseListener.
		MediaPlayer mp = MediaPlayer.create ( this , R.raw.money);
    	mp.setOnCompletionListener(new MediaReleaseListener(this));
		mp.start();
	}
	
	private Animation initTitleBar(){
		 Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		 anim.setAnimationListener(new DrawableAnimationEndListener(this));
		 return anim;
	}
	
	final Animation isOtherAppOnTop(){
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		anim.setAnimationListener(new FinishOnAnimationEndListener(this));
		return anim;
	}
	
	final void scheduleFinish(){
		// Posts the runnable after 3000 ms on a new Handler bound to the current thread's looper.
		new Handler().postDelayed(new StartAnimationRunnable(this), 3000);
	}
	
	@Override
    public void finish() {
        super.finish();
        // Passing 0 for both removes the window exit transition.
        overridePendingTransition(0, 0);
    }

	@Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        // The share broadcast is sent only when show_share was passed as true; a missing extra
        // counts as false.
        if(getIntent().getBooleanExtra("show_share", false)){
        	BroadcastSender.sendWeixinShare();
        }
    }
}
