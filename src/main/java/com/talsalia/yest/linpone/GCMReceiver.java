package com.talsalia.yest.linpone;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

    /**
     * Gets the class name of the intent service that will handle GCM messages.
     */
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        // The service is looked up by this fully qualified name, so it must match the service
        // class declared in the manifest.
        return "org.linphone.gcm.GCMService";
    }
}
