/*
 * Shows toast messages for a context, long with showToast and short with showShort.
 */
package com.talsalia.yest.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class TUtlis {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
