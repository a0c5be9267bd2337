/*
 * Only moves KeySoundManager.reloadSounds onto a pool thread; it returns null and overrides no
 * main-thread callback.
 */
package com.dorrerel.superphone.common.app.task;

import com.dorrerel.superphone.common.asynctask.AsyncTask;
import com.dorrerel.superphone.common.util.KeySoundManager;

/**
 * 启动时准备按键音：新的 SoundPool、按键音播放队列，并载入当前按键音的谱和声音。
 */
public class AppStartTask extends AsyncTask<Void, Integer, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		KeySoundManager.reloadSounds();
		return null;
	}
}
