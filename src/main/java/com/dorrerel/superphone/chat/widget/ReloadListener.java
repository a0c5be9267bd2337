package com.dorrerel.superphone.chat.widget;

/**
 * Called when content should be loaded again.
 */
public interface ReloadListener {
	public void onRefresh();
}
