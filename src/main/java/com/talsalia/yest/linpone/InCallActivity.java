/*
 * Shows the remote user name of the current Linphone call with a hang-up button, and closes itself
 * when the call ends or fails. It registers for call-state changes in onCreate and unregisters in
 * onDestroy, so the listener goes away along with the screen.
 */
package com.talsalia.yest.linpone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsalia.yest.R;

import org.linphone.core.LinphoneCall;

/**
 * 通话中: 显示对方号码, 可挂断; 通话结束时关闭
 */
public class InCallActivity extends Activity implements View.OnClickListener,
        LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // With no current call, the number shows as "".
        LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
        ((TextView) findViewById(R.id.tv_number)).setText(call == null ? "" : call.getRemoteAddress().getUserName());
        findViewById(R.id.btn_answer).setOnClickListener(this);
        findViewById(R.id.btn_hangup).setOnClickListener(this);
        // The layout's answer button is hidden here; onClick handles only hang-up.
        findViewById(R.id.btn_answer).setVisibility(View.GONE);
        LinphoneManager.addListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hangup) {
            // Ends the call and closes at once, without waiting for the CallEnd state.
            LinphoneManager.getInstance().terminateCall();
            finish();
        }
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LinphoneManager.removeListener(this);
        super.onDestroy();
    }
}
