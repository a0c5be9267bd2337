/*
 * Gives key-press feedback that follows the ringer mode, through one shared instance holding the
 * audio manager, the vibrator and a DTMF tone generator at volume 50. The instance is created when
 * the class loads, so SuperphoneApplication's context must already exist by then.
 */
package com.dorrerel.superphone.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

public class RingerFeedback {
    private static final RingerFeedback instance = new RingerFeedback();
    
    
    private ToneGenerator toneGenerator = new ToneGenerator(
            AudioManager.STREAM_DTMF, 50);
    
    private AudioManager audioManager=null;
    
    private Vibrator vibrator = null;
    
    public static synchronized RingerFeedback getInstance() {
        return instance;
    }
    private RingerFeedback(){
    	audioManager = (AudioManager) SuperphoneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    	vibrator  = (Vibrator) SuperphoneApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    public AudioManager getAudioManager(){
    	return audioManager ;
    }
    
    
    private void vibrate(long[] pattern,int repeat){
		vibrator.vibrate(pattern, repeat);
    }
    
    public void playRingerFeedback(int index){
        // Silent mode does nothing, and vibrate mode gives one 35 ms pulse with no repeat. Normal
        // mode plays a 100 ms tone for id -2 and a custom sound for any id of 0 or more; other
        // negative ids play nothing.
        long id = -1;
    	switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_SILENT:
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
        	vibrate(new long[] { 0, 35 },-1);
            break;
        case AudioManager.RINGER_MODE_NORMAL:
        	id = KeySoundManager.fetchSoundId();
        	// -2 表示使用系统按键音
        	if(id == -2L){
        		toneGenerator.startTone(KeySoundManager.getKeySoundResId(id, index), 100);
        	}else if(id >= 0){
        		KeySoundManager.playKeySound(id,index);
        	}
            break;
    	}
    }
}
