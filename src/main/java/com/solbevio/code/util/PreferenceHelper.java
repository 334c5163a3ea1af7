/*
 * Wraps the private "solbevio" SharedPreferences file with int and string getters and setters.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * prefernce help class
 *
 */
public class PreferenceHelper {
	/**
	 * These are static, so all instances share one "solbevio" file, and each new instance replaces
	 * the shared references.
	 */
	private static SharedPreferences sharedPrefs = null;
	private static SharedPreferences.Editor prefsEditor = null;

	public PreferenceHelper(Context context) {
		sharedPrefs = context.getSharedPreferences("solbevio", Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
	}

	public int getInt(String key, int defaultValue) {
		// Before any instance has been constructed, the getters return defaultValue.
		return sharedPrefs != null ? sharedPrefs.getInt(key, defaultValue) : defaultValue;
	}

	public String getString(String key, String defaultValue) {
		return sharedPrefs != null ? sharedPrefs.getString(key, defaultValue) : defaultValue;
	}

	public void putInt(String key, int value) {
		if(prefsEditor != null) {
			prefsEditor.putInt(key, value);
			// commit writes to storage before returning, so each put blocks the calling thread.
			prefsEditor.commit();
		}
	}

	public void putString(String key, String value) {
		if(prefsEditor != null) {
			prefsEditor.putString(key, value);
			prefsEditor.commit();
		}
	}
}
