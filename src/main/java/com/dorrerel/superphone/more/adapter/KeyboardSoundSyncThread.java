/*
 * Calls KeySoundManager.applySoundId with the listener item's resource id on a separate thread, so
 * the touch handler returns without waiting for it.
 */
package com.dorrerel.superphone.more.adapter;

import com.dorrerel.superphone.common.util.KeySoundManager;

    /**
     * 在后台线程中应用所选键盘音
     */
     class KeyboardSoundSyncThread extends Thread {
    	 
    	final SoundItemTouchListener parentListener;//外部类对象
    	
		KeyboardSoundSyncThread(SoundItemTouchListener parentListener) {
			this.parentListener=parentListener;
		}
		
		@Override
		public void run() {
			KeySoundManager.applySoundId(Long.valueOf(parentListener.item.getResourceId()));
		}
	
    }
