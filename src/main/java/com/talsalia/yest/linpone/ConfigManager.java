/*
 * Stores the dial mode as an int in the default SharedPreferences under "dial_mode".
 */
package com.talsalia.yest.linpone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 拨打方式: 1 直拨(SIP), 2 回拨, 其他值 每次选择
 */
public class ConfigManager {
    private static final String DIAL_MODE = "dial_mode";
    private SharedPreferences mPrefs;

    public ConfigManager(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getDialMode() {
        // Returns 2 until a mode has been saved.
        return mPrefs.getInt(DIAL_MODE, 2);
    }

    public void setDialMode(int mode) {
        // commit writes synchronously, so the value is on disk when this method returns.
        mPrefs.edit().putInt(DIAL_MODE, mode).commit();
    }
}
