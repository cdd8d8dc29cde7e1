package com.talsalia.yest;

import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * Test helper: the app's own Application, started on a host that has the phone's contacts and
 * call-log providers (HostProvider), as a device has.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts;call_log";
        Robolectric.buildContentProvider(HostProvider.class).create(info);
        super.onCreate();
    }
}
