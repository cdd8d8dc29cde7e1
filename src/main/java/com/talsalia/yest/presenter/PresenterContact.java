/*
 * Lazily created singleton that loads contacts through the application's shared contact data mode
 * and broadcasts them over EventBus. onInit must run before requestEvent so the mode is set. Each
 * result replaces the static list and is posted sticky under "ContactsData".
 */
package com.talsalia.yest.presenter;

import android.content.Context;

import com.talsalia.yest.MyApplication;
import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.imp.ILocalDataMode;
import com.talsalia.yest.imp.IPresenter;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class PresenterContact implements IPresenter {
    private ILocalDataMode mContactMode;
    private int updateInt = 0;
    private static Context mContext;
    public static int start = 0;
    public static ArrayList<ContactInfo> mContactsInfos = new ArrayList<>();

    private PresenterContact() {
    }

    /**
     * Registers the passed context with the default EventBus on every call and stores it
     * statically; the same holder instance is always returned.
     */
    public static PresenterContact getInstance(Context mContext) {
        PresenterContact.mContext = mContext;
        EventBus.getDefault().register(mContext);
        return PresenterContactHolder.sPresenterContact;
    }

    @Override
    public void onInit() {
        this.mContactMode = MyApplication.contact;
    }

    @Override
    public void requestEvent() {

        mContactMode.getData(new ILocalDataMode.ICallBack() {
            @Override
            public void onResult(ArrayList tList) {
                mContactsInfos = tList;
                // The first result (updateInt 0) only sets the sticky post; from the second on,
                // both the dial and contacts list subscribers are also notified.
                if (updateInt > 0) {
                    EventBus.getDefault().post(mContactsInfos, "updateDialContacts");
                    EventBus.getDefault().post(mContactsInfos, "updateContactsList");
                }
                EventBus.getDefault().postSticky(mContactsInfos, "ContactsData");
                updateInt++;
            }
        }, start);
    }

    private static class PresenterContactHolder {
        private static final PresenterContact sPresenterContact = new PresenterContact();
    }
}
