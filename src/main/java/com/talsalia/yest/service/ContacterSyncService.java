/*
 * Keeps the contact list current while the service runs. It loads raw contacts on create and again
 * on every change under the RawContacts URI. MyRawContacts reports through getComparisonResult
 * whether anything differed. Only a difference sets the "contactsChanged" flag and asks
 * PresenterContact to reload.
 */
package com.talsalia.yest.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.talsalia.yest.mode.MyRawContacts;
import com.talsalia.yest.presenter.PresenterContact;
import com.talsalia.yest.tools.SPUtils;

/**
 * 监听系统通讯录: 联系人有增删改时标记contactsChanged并重新加载联系人列表
 */
public class ContacterSyncService extends Service implements MyRawContacts.onComparisonDoneListener {
    private MyRawContacts mRawContacts;
    private ContentObserver mObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        mRawContacts = new MyRawContacts(this);
        // The listener is set before the first getData, so the initial comparison result is not
        // missed.
        mRawContacts.setOnComparisonDoneListener(this);
        mRawContacts.getData();
        // new Handler() binds to the looper of the thread running onCreate, the main thread, so
        // onChange and the reload run there.
        mObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                mRawContacts.getData();
            }
        };
        // true also reports changes to descendant URIs, such as a single raw contact's row.
        getContentResolver().registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, mObserver);
    }

    @Override
    public void getComparisonResult(boolean changed) {
        // An unchanged result never resets the flag to false; it stays true once set.
        if (changed) {
            SPUtils.put(this, "contactsChanged", true);
            PresenterContact.getInstance(this).requestEvent();
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate, so the resolver stops calling into a destroyed
        // service.
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
