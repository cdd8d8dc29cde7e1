/*
 * Persists the skin color as an int in the private preferences file "skin".
 */
package com.talsalia.yest.skin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存皮肤颜色
 */
public class MyPreference {
    /**
     * An opaque ARGB value (alpha FF), equal to the first swatch in SinkActivity.COLORS.
     */
    public static final int DEFAULT_COLOR = 0xFF1E88E5;
    private static final String KEY_SKIN_COLOR = "skin_color";
    private SharedPreferences mPrefs;

    public MyPreference(Context context) {
        mPrefs = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
    }

    public int getSkinColor() {
        return mPrefs.getInt(KEY_SKIN_COLOR, DEFAULT_COLOR);
    }

    public void setSkinColor(int color) {
        // commit writes synchronously, so a getSkinColor call right after returns the new color.
        mPrefs.edit().putInt(KEY_SKIN_COLOR, color).commit();
    }
}
