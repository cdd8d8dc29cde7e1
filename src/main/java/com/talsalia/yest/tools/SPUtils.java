/*
 * Reads and writes the private preferences file "share_data". put picks the storage type from the
 * runtime type of the value, and get picks it from the runtime type of the default. Callers must
 * therefore read a key with a default of the same type they stored it with.
 */
package com.talsalia.yest.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写,值的类型由传入的值或默认值决定
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Only Boolean and Integer keep their type. Anything else is stored through toString, so a
        // Long 5 is saved as the string "5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A null or String default reads a string. Any other default type fails the String cast,
        // and a key stored as a different type throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
