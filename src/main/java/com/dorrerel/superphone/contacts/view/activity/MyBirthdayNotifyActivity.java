/*
 * Shows a birthday greeting screen: onCreate starts the cake animation, which has
 * BirthdayAnimationListener attached, and schedules BirthdayFinishRunnable to run 28 seconds
 * later. startTextAnimation reveals the greeting image and isOtherAppOnTop plays the music once;
 * both are package-visible and not called within this class. The player is released on stop and on
 * destroy, and any click closes the screen with a fade.
 */
package com.dorrerel.superphone.contacts.view.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorrerel.superphone.R;
import com.dorrerel.superphone.common.base.BaseActivity;

/**
 * 生日提醒
 */
public class MyBirthdayNotifyActivity extends BaseActivity {

    private Animation cakeAnimation, textAnimation;//弹出动画
    private ImageView cakeImage, textImage;//图片
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only loads animations, so it can run before setContentView; the views are looked up
        // later, in initTitleBar.
        initContentView();
        setContentView(R.layout.activity_mybirthday);
        initTitleBar();
        // Posting through textImage needs the view to exist already, which initTitleBar ensures on
        // the line before.
        textImage.postDelayed(new BirthdayFinishRunnable(this) , 28000);

    }

    private void initContentView() {
    	//加载动画效果资源
		cakeAnimation = AnimationUtils.loadAnimation(this, R.anim.cake_anim);
		cakeAnimation.setAnimationListener(new BirthdayAnimationListener(this));
		textAnimation = AnimationUtils.loadAnimation(this, R.anim.birth_text_anim);
	}

    private void initTitleBar() {
    	textImage = (ImageView) findViewById(R.id.textImage);
    	cakeImage = (ImageView) findViewById(R.id.cakeImage);
    	startCakeAnimation();
    }


    final void isOtherAppOnTop() {
    	// Any earlier player is released first, so repeated calls hold at most one MediaPlayer.
    	if (player != null) {
    		player.release();
    		player = null;
        }
    	//开始播放音乐
        player = MediaPlayer.create(this, R.raw.birthday_music);
        // MediaPlayer.create returns null when the resource cannot be prepared, and playback is
        // then skipped.
        if (player != null) {
            player.setLooping(false);
            player.start();
            //监听播放完毕
            player.setOnCompletionListener(new BirthdayMusicCompletionListener(this));
        }
        
    }


    //蛋糕出现的动画
    private void startCakeAnimation() {
    	cakeImage.startAnimation(cakeAnimation);
	}
    
    //祝寿语出现的动画
    final void startTextAnimation() {
    	textImage.startAnimation(textAnimation);
    	textImage.setVisibility(View.VISIBLE);
	}

	//点击即关闭
    @Override
    public void onClick(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //关闭播放音乐的资源
    final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    
    @Override
    protected void onStop() {
        super.onStop();

        // Releasing here as well as in onDestroy stops the music once the screen is hidden.
        // releasePlayer nulls the field, so the later call does nothing.
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
