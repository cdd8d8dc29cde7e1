/*
 * An Android service whose lifetime bounds the LinphoneManager. onCreate creates the manager,
 * registers itself for call-state events and then publishes the static instance; onDestroy undoes
 * those steps in reverse. When a call reaches IncomingReceived and an activity class has been set,
 * that activity is started.
 */
package com.talsalia.yest.linpone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.core.LinphoneCall;

/**
 * 后台SIP服务: 启动时创建LinphoneManager, 停止时销毁; 来电时打开指定的界面
 */
public class LinphoneService extends Service implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {
    private static LinphoneService instance;
    /**
     * Stays null until setActivityToLaunchOnIncomingReceived is called, and while it is null
     * incoming calls open nothing.
     */
    private Class<?> mIncomingReceivedActivity;

    public static boolean isReady() {
        return instance != null;
    }

    public static LinphoneService instance() {
        if (instance == null) {
            throw new IllegalStateException("LinphoneService not instantiated yet");
        }
        return instance;
    }

    public void setActivityToLaunchOnIncomingReceived(Class<?> activity) {
        mIncomingReceivedActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(this);
        LinphoneManager.addListener(this);
        // Set last, so isReady turns true only once the manager exists and the service is
        // listening.
        instance = this;
    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
        if (state == LinphoneCall.State.IncomingReceived && mIncomingReceivedActivity != null) {
            startActivity(new Intent(this, mIncomingReceivedActivity)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first, so callers checking isReady stop using the service before the manager
        // goes away.
        instance = null;
        LinphoneManager.removeListener(this);
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started and stopped.
        return null;
    }
}
