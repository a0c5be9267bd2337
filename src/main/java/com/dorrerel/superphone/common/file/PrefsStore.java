/*
 * Wraps the app's default SharedPreferences with typed getters and setters. Every write goes
 * through edit() and commit(), so each put blocks until the change is stored, and the methods
 * ending in 2 simply delegate to the matching put.
 */
package com.dorrerel.superphone.common.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrerel.superphone.common.app.SuperphoneApplication;

public class PrefsStore {
	private SharedPreferences prefs;

	public PrefsStore(Context context) {
		// A null context falls back to the application context from SuperphoneApplication.
		if (context == null) {
			context = SuperphoneApplication.getAppContext();
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, and its success flag is discarded.
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		// A missing key reads as an empty string rather than null; getBoolean, getInt and getLong
		// likewise default to false and 0.
		return prefs.getString(key, "");
	}
	
	public String getStringOrDefault(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putBoolean(String key, Boolean value) {
		// The value is unboxed here, so a null Boolean throws NullPointerException.
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
	public long getLong(String key){
		return prefs.getLong(key, (long)0);
	}

	public boolean getBooleanOrDefault(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public boolean getBooleanDefaultTrue(String key) {
		return prefs.getBoolean(key, true);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}
	
	public int getIntOrDefault(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	public void remove(String key){
		prefs.edit().remove(key).commit();
	}
	
	public void putLong(String key, long value){
		prefs.edit().putLong(key, value).commit();
	}

	public void putString2(String key, String value) {
		putString(key, value);
	}

	public void putBoolean2(String key, boolean value) {
		putBoolean(key, value);
	}

	public void putInt2(String key, int value) {
		putInt(key, value);
	}

	public void putLong2(String key, long value) {
		putLong(key, value);
	}
}
