/*
 * Plays a bundled raw resource or the device's default ringtone through one static MediaPlayer.
 * Each play call stops and releases any current player before creating a new one, so only one
 * sound plays at a time. stopPlayback releases the player and clears the field. Both play paths
 * also set the global audio mode and choose the ring or music stream.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

import java.util.HashMap;

public class RingtonePlayer {
	private static MediaPlayer mMediaPlayer;
	private static HashMap<Integer, Integer> mStreamCache = new HashMap<Integer, Integer>();
	
	/**
	 * Builds an android.resource URI from the package name and resId. Looping keeps the sound
	 * repeating until stopPlayback is called.
	 */
	public static void playResource(Context context, int resId, boolean looping){
		if(mMediaPlayer != null){
			stopPlayback(context);
		}
		mMediaPlayer = new MediaPlayer();
        try {
			AudioManager mSystemSoundManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// GT-N7108D 使用音乐流
			if(Build.MODEL.equals("GT-N7108D")){
				 mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				 mSystemSoundManager.setMode(AudioManager.MODE_RINGTONE);
			}else{
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mSystemSoundManager.setMode(AudioManager.MODE_NORMAL);
			}
	        mMediaPlayer.setDataSource(context, Uri.parse("android.resource://" + "com.dorrerel.superphone" + "/" + resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.setLooping(looping);
        try {
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
        mMediaPlayer.start();
	}
	
	public static void stopPlayback(Context context) {
		if(mMediaPlayer != null){
			mMediaPlayer.stop() ;
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * Loops the current default ringtone until stopped. A failure to set the data source is
	 * ignored.
	 */
	public static void playDefaultRingtone(Context context) {
		if(mMediaPlayer != null){
			stopPlayback(context);
		}
		mMediaPlayer = new MediaPlayer() ;
		try {
			mMediaPlayer.setDataSource(context, RingtoneManager.getActualDefaultRingtoneUri(context,
											RingtoneManager.TYPE_RINGTONE));
		} catch (Exception e1) {
		}
		 AudioManager mSystemSoundManager = (AudioManager) SuperphoneApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// GT-N7108D 使用音乐流
        if(Build.MODEL.equals("GT-N7108D")){
             mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
             mSystemSoundManager.setMode(AudioManager.MODE_RINGTONE);
        }else{
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mSystemSoundManager.setMode(AudioManager.MODE_NORMAL);
        }
		mMediaPlayer.setLooping(true);
		
		try {
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mMediaPlayer.start();
	}
}
