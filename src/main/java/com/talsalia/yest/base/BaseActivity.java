/*
 * Abstract Activity that requires initView and adds a startActivity overload that takes only the
 * target class.
 */
package com.talsalia.yest.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

    public abstract void initView();

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
