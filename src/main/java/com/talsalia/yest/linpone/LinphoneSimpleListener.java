/*
 * Marker type for SIP event listeners, with one sub-interface per event kind. LinphoneManager
 * checks each registered listener with instanceof, so a class can implement several sub-interfaces
 * and receive each matching event once.
 */
package com.talsalia.yest.linpone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore.RegistrationState;

/**
 * 界面可登记到LinphoneManager的SIP事件监听
 */
public interface LinphoneSimpleListener {

    interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
        void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
    }

    interface LinphoneOnMessageReceivedListener extends LinphoneSimpleListener {
        void onMessageReceived(LinphoneAddress from, LinphoneChatMessage message);
    }

    interface LinphoneOnRegistrationStateChangedListener extends LinphoneSimpleListener {
        void onRegistrationStateChanged(RegistrationState state);
    }
}
