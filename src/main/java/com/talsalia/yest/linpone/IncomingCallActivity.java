/*
 * Shows an incoming call with an answer button on top of the in-call screen it extends. Tapping
 * answer accepts the pending call and opens InCallActivity only if a call was pending. The screen
 * closes after every answer tap, and the parent class handles every other click.
 */
package com.talsalia.yest.linpone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talsalia.yest.R;

import org.linphone.core.LinphoneCoreException;

/**
 * 来电: 显示来电号码, 接听后进入通话界面, 拒接则挂断
 */
public class IncomingCallActivity extends InCallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent layout has this button, and this subclass only makes it visible.
        findViewById(R.id.btn_answer).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_answer) {
            try {
                // Returns false when no invite is pending, for example when the caller hung up
                // first, so no in-call screen is opened.
                if (LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                    startActivity(new Intent(this, InCallActivity.class));
                }
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
            // Runs even when accepting throws or nothing was pending, so the incoming screen never
            // stays open after an answer tap.
            finish();
        } else {
            super.onClick(v);
        }
    }
}
