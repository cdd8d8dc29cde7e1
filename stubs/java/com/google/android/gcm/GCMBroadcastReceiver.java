/*
 * Stand-in for the GCM client library's receiver (com.google.android.gcm), which no registry here
 * serves: a push it receives is handed to the intent service whose class name the subclass gives.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The GCM library takes a wake lock before starting the service; this stub takes none.
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(intent);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
