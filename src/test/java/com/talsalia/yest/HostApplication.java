package com.talsalia.yest;

import com.talsalia.yest.presenter.PresenterCalllog;
import com.talsalia.yest.presenter.PresenterContact;

/**
 * Test helper: the app's own Application, started on a host that has the phone's contacts and
 * call-log providers (HostProvider), as a device has.
 */
public class HostApplication extends MyApplication {
    private static Object sCallsBeforeStart;
    private static Object sContactsBeforeStart;

    @Override
    public void onCreate() {
        // Registered before super.onCreate, because the startup loads query these providers.
        HostProvider.register(HostProvider.class, "com.android.contacts;call_log");
        // The lists as they were before startup, so the wait below can see them replaced.
        sCallsBeforeStart = PresenterCalllog.mCallLogInfos;
        sContactsBeforeStart = PresenterContact.mContactsInfos;
        super.onCreate();
    }

    /**
     * Waits until the loads of call log and contacts that the app starts in onCreate have ended,
     * so that a test's own reload is not overtaken by them.
     */
    public static void waitForStartupLoads() throws InterruptedException {
        // Relies on each finished load assigning a new list object, compared by reference.
        Host.waitFor(() -> PresenterCalllog.mCallLogInfos != sCallsBeforeStart
                && PresenterContact.mContactsInfos != sContactsBeforeStart);
    }
}
