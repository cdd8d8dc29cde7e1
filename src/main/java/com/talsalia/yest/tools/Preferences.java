/*
 * Wraps the app's default SharedPreferences with typed getters and setters that fall back to
 * built-in defaults kept in one static map per type. Writes commit at once unless a batch is open.
 * startEditor opens a shared editor, the setters then only queue changes, and endEditor commits
 * them together. Getters use the map default for a key when nothing is stored, and return null
 * when neither exists.
 */
package com.talsalia.yest.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

public class Preferences {

	public static final String MY_PHONE = "my_phone";
	public static final String MY_PASSWORD = "my_password";
	public static final String AUTO_RING = "auto_ring";
	public static final String IS_FIRST_LAUNCH = "is_first_launch";

	/**
	 * Default values keyed by preference name; the only default given is AUTO_RING, which starts
	 * true.
	 */
	public static final HashMap<String, String> STRING_PREFS = new HashMap<String, String>(){

		private static final long serialVersionUID = 1L;
	};

	public static final HashMap<String, Boolean> BOOLEAN_PREFS = new HashMap<String, Boolean>(){
		private static final long serialVersionUID = 1L;
		{
			put(AUTO_RING,Boolean.TRUE);
		}
	};
	public static final HashMap<String, Float> FLOAT_PREFS = new HashMap<String, Float>(){
		private static final long serialVersionUID = 1L;
	};
	public static final HashMap<String, Integer> INTEGER_PREFS = new HashMap<String, Integer>(){
		private static final long serialVersionUID = 1L;
	};

	private Context mContext;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;

	public Preferences(Context pContext) {
		mContext = pContext;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	public void startEditor(){
		mEditor = mPrefs.edit();
	}
	
	/**
	 * Commits queued changes and clears the editor, so later setters go back to committing one
	 * value at a time; does nothing without a prior startEditor.
	 */
	public void endEditor(){
		if (mEditor!=null){
			mEditor.commit();
			mEditor = null;
		}
	}

	/**
	 * With no open batch, a local editor that shadows the field writes and commits this one value;
	 * otherwise the value waits for endEditor. The other setters follow the same pattern.
	 */
	public void setPreferenceStringValue(String key, String value) {
		if (mEditor==null){
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.putString(key, value);
			mEditor.commit();
		} else {
			mEditor.putString(key, value);
		}
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		if (mEditor==null){
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.putBoolean(key, value);
			mEditor.commit();
		} else {
			mEditor.putBoolean(key, value);
		}
	}

	public void setPreferenceFloatValue(String key, float value) {
		if (mEditor==null){
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.putFloat(key, value);
			mEditor.commit();
		} else {
			mEditor.putFloat(key, value);
		}
	}

	public void setPreferenceIntValue(String key, int value) {
		if (mEditor==null){
			SharedPreferences.Editor mEditor = mPrefs.edit();
			mEditor.putInt(key, value);
			mEditor.commit();
		} else {
			mEditor.putInt(key, value);
		}
	}

	/**
	 * With no prefs, returns the map default, which may be null. With a default, returns the
	 * stored value or that default. With neither a default nor a stored value, returns null.
	 */
	private static Boolean gPrefBooleanValue(SharedPreferences aPrefs,String key) {
		Boolean result = null;
		if (aPrefs==null){
			result = BOOLEAN_PREFS.get(key);
		} else if (BOOLEAN_PREFS.containsKey(key)) {
			boolean defaultValue = BOOLEAN_PREFS.get(key);
			result = aPrefs.getBoolean(key, defaultValue);
		} else if (aPrefs.contains(key)) {
			result = aPrefs.getBoolean(key, false);
		}
		return result;
	}

	private static String gPrefStringValue(SharedPreferences aPrefs,String key) {
		String result = null;
		if (aPrefs==null){
			result = STRING_PREFS.get(key);
		} else if (STRING_PREFS.containsKey(key)) {
			String defaultValue = STRING_PREFS.get(key);
			result = aPrefs.getString(key, defaultValue);
		} else {
			result = aPrefs.getString(key, null);
		}
		return result;
	}

	private static Float gPrefFloatValue(SharedPreferences aPrefs,String key) {
		Float result = null;
		if (aPrefs==null){
			result = FLOAT_PREFS.get(key);
		} else if (FLOAT_PREFS.containsKey(key)) {
			float defaultValue = FLOAT_PREFS.get(key);
			result = aPrefs.getFloat(key, defaultValue);
		} else if (aPrefs.contains(key)) {
			result = aPrefs.getFloat(key, 0);
		}
		return result;
	}

	/**
	 * Reports the type by checking which map holds a default, in the order string, boolean, then
	 * float; keys in none of these, including integer defaults, give null.
	 */
	public static Class<?> gPrefClass(String key) {
		Class<?> result = null;
		if (STRING_PREFS.containsKey(key)) {
			result = String.class;
		} else if (BOOLEAN_PREFS.containsKey(key)) {
			result = Boolean.class;
		} else if (FLOAT_PREFS.containsKey(key)) {
			result = Float.class;
		}
		return result;
	}

	public String getPreferenceStringValue(String key) {
		return gPrefStringValue(mPrefs,key);
	}

	public Boolean getPreferenceBooleanValue(String key) {
		return gPrefBooleanValue(mPrefs,key);
	}

	public Float getPreferenceFloatValue(String key) {
		return gPrefFloatValue(mPrefs,key);
	}

	/**
	 * Integers are stored as strings and parsed here. A missing value (parseInt of null) or bad
	 * text throws NumberFormatException, and the string default is then parsed instead, giving
	 * null if there is none.
	 */
	public Integer getPreferenceIntegerValue(String key) {
		Integer value = null;
		try { value=Integer.parseInt(getPreferenceStringValue(key)); } 
		catch (NumberFormatException nfe) {
			String val = STRING_PREFS.get(key);
			if (val != null) {
				value = Integer.parseInt(val);
			}
		}
		return value;
	}

	/**
	 * Writes every string, boolean and float default back; inside a batch these are only queued
	 * until endEditor.
	 */
	public void resetAllDefaultValues() {
		for (String key: STRING_PREFS.keySet()) {
			setPreferenceStringValue(key, STRING_PREFS.get(key));
		}
		for (String key: BOOLEAN_PREFS.keySet()) {
			setPreferenceBooleanValue(key, BOOLEAN_PREFS.get(key));
		}
		for (String key: FLOAT_PREFS.keySet()) {
			setPreferenceFloatValue(key, FLOAT_PREFS.get(key));
		}
	}

}
