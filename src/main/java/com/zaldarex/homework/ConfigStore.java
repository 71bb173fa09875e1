/*
 * Wraps one private SharedPreferences file named config behind an eagerly built singleton, with
 * string and boolean reads and writes. The instance initializer runs when the class loads and asks
 * HomeworkApp for its instance, so HomeworkApp.onCreate must have run before the first getInstance
 * call. Writes use commit, which saves synchronously on the calling thread.
 */
package com.zaldarex.homework;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
	SharedPreferences prefs;

	private static ConfigStore instance = new ConfigStore();

	public static ConfigStore getInstance() {
		return instance;
	}

	{
		prefs = HomeworkApp.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void remove(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Returns the empty string both for a missing key and when reading the stored value throws.
	 */
	public String getString(String key) {
		String result = "";
		try {
			result = prefs.getString(key, "");
		} catch (Exception e) {
		}
		return result;
	}

	public String getStringOrDefault(String key, String defaultValue) {
		String result = defaultValue;
		try {
			result = prefs.getString(key, defaultValue);
		} catch (Exception e) {
		}
		return result;
	}

	public void putBoolean(String key, Boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, Boolean defaultValue) {
		boolean result = defaultValue;
		try {
			result = prefs.getBoolean(key, defaultValue);
		} catch (Exception e) {
		}
		return result;
	}
}
