/*
 * A ProgressDialog whose message is fixed at construction and which ignores taps outside it; the
 * back key can still cancel it.
 */
package com.talsalia.yest.UI.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的加载框
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String msg) {
        super(context);
        setMessage(msg);
        setCanceledOnTouchOutside(false);
    }
}
