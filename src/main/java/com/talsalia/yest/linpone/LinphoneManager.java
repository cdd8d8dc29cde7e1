/*
 * Holds the single LinphoneCore and relays its events to screens that registered as listeners.
 * LinphoneService creates the manager through createAndStart and tears it down through destroy,
 * and getInstance throws between those calls. The core is created with the manager as its
 * listener, so callState and registrationState receive every core event. Each event goes only to
 * the registered listeners that implement the matching LinphoneSimpleListener sub-interface. The
 * listener list is static, so registrations survive a destroy and a later re-create.
 */
package com.talsalia.yest.linpone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talsalia.yest.R;
import com.talsalia.yest.tools.Common;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SIP核心的单例: 由LinphoneService创建和销毁, 把核心的事件转给登记的界面
 */
public class LinphoneManager implements LinphoneCoreListener {
    /**
     * Written only inside synchronized create and destroy. isInstanciated and
     * getLcIfManagerNotDestroyedOrNull read it without the lock.
     */
    private static LinphoneManager instance;
    /**
     * Copy-on-write lets a listener remove itself while callState or registrationState is
     * iterating, without a ConcurrentModificationException.
     */
    private static final List<LinphoneSimpleListener> sListeners = new CopyOnWriteArrayList<>();
    private final Context mContext;
    private final LinphoneCore mLc;

    private LinphoneManager(Context context) {
        mContext = context;
        // Passing this as the core listener is what routes the core's callbacks into callState and
        // registrationState below.
        mLc = LinphoneCoreFactory.instance().createLinphoneCore(this);
    }

    /**
     * Idempotent: a second call returns the existing manager, and the passed context is then
     * ignored.
     */
    public static synchronized LinphoneManager createAndStart(Context context) {
        if (instance == null) {
            // The application context is kept, so the long-lived singleton holds no reference to
            // an activity or a service.
            instance = new LinphoneManager(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            // The core is destroyed before the reference is cleared, so getInstance never hands
            // out a manager whose core is already destroyed.
            instance.mLc.destroy();
            instance = null;
        }
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("LinphoneManager not instanciated yet");
        }
        return instance;
    }

    public static boolean isInstanciated() {
        return instance != null;
    }

    public static LinphoneCore getLc() {
        return getInstance().mLc;
    }

    public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        // The field is read once into a local, so a destroy that runs between the null check and
        // the dereference cannot cause a NullPointerException.
        LinphoneManager manager = instance;
        return manager == null ? null : manager.mLc;
    }

    public static void addListener(LinphoneSimpleListener listener) {
        // Duplicate registrations are ignored, so one listener receives each event once.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(LinphoneSimpleListener listener) {
        sListeners.remove(listener);
    }

    /**
     * 用Loginsip保存的账号(号码、密码、uid)重新注册
     */
    public void initFromConf() throws LinphoneCoreException {
        // Defaults are "" and 0. With nothing saved, the identity becomes "sip:@" plus the domain
        // and the uid is "0".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String username = prefs.getString(mContext.getString(R.string.pref_username_key), "");
        String password = prefs.getString(mContext.getString(R.string.pref_passwd_key), "");
        int uid = prefs.getInt(mContext.getString(R.string.setting_reg_uid), 0);
        String domain = Common.getValueForPro(mContext.getResources().openRawResource(R.raw.aicall),
                mContext.getString(R.string.setting_sip_domain));
        // Clearing first means repeated calls replace the account instead of adding another proxy
        // configuration each time.
        mLc.clearProxyConfigs();
        // For example, username 1001 with a domain value d gives the identity "sip:1001@d", the
        // uid converted to a string, and the saved password.
        mLc.setDefaultProxyConfig(mLc.addProxyConfig("sip:" + username + "@" + domain, String.valueOf(uid), password));
    }

    public void newOutgoingCall(String number) throws LinphoneCoreException {
        mLc.invite(number);
    }

    public boolean acceptCallIfIncomingPending() throws LinphoneCoreException {
        // The boolean tells callers such as IncomingCallActivity whether an in-call screen is
        // worth opening.
        if (mLc.isInComingInvitePending()) {
            mLc.acceptCall(mLc.getCurrentCall());
            return true;
        }
        return false;
    }

    public void terminateCall() {
        mLc.terminateCall(mLc.getCurrentCall());
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
        // Registration listeners get only the state, without the proxy config or message.
        for (LinphoneSimpleListener listener : sListeners) {
            if (listener instanceof LinphoneSimpleListener.LinphoneOnCallStateChangedListener) {
                ((LinphoneSimpleListener.LinphoneOnCallStateChangedListener) listener).onCallStateChanged(call, state, message);
            }
        }
    }

    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
        for (LinphoneSimpleListener listener : sListeners) {
            if (listener instanceof LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) {
                ((LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) listener).onRegistrationStateChanged(state);
            }
        }
    }
}
