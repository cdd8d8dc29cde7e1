/*
 * Shows a loading screen, loads the saved phone, password and first-launch flag from SPUtils into
 * Common, and after a 2000 ms delay routes the user on. Login opens when both phone and password
 * are empty; otherwise MainActivity opens.
 */
package com.talsalia.yest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.talsalia.yest.UI.activity.login.LoginActivity;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.SPUtils;

public class MyLauncherActivity extends Activity {
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        Common.myPhone=(String) SPUtils.get(this, "user_phone","");
        Common.myPassword=(String) SPUtils.get(this, "user_psw","");
        Common.is_first_launch =(Boolean)SPUtils.get(this,"is_first_launch",true);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login is chosen only when both values are empty, so a stored phone without a
                // password still goes to MainActivity.
                if (TextUtils.isEmpty(Common.myPhone) && TextUtils.isEmpty(Common.myPassword)) {
                    Intent intent = new Intent(MyLauncherActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyLauncherActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Finishing the launcher keeps Back from returning to the loading screen.
                finish();
            }
        }, 2000);
    }
}
