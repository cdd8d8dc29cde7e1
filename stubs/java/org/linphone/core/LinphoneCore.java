/*
 * Stand-in for the native SIP engine (org.linphone.core), which no registry here serves: only the
 * members this app calls. It places no real calls; it keeps call and registration state and
 * reports each change to the listener given to LinphoneCoreFactory.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {
    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    private final LinphoneCoreListener mListener;
    private final List<LinphoneProxyConfig> mProxyConfigs = new ArrayList<>();
    private final List<LinphoneCallLog> mCallLogs = new ArrayList<>();
    private LinphoneProxyConfig mDefaultProxyConfig;
    private LinphoneCall mCurrentCall;

    LinphoneCore(LinphoneCoreListener listener) {
        mListener = listener;
    }

    /** Registers the account "sip:user@domain" with its auth id and password; the stand-in accepts it. */
    public LinphoneProxyConfig addProxyConfig(String identity, String authUserId, String password) throws LinphoneCoreException {
        LinphoneAddress address = new LinphoneAddress(identity);
        if (address.getUserName().isEmpty() || password == null || password.isEmpty()) {
            throw new LinphoneCoreException("incomplete account " + identity);
        }
        LinphoneProxyConfig cfg = new LinphoneProxyConfig(identity, authUserId, password);
        mProxyConfigs.add(cfg);
        setRegistration(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
        // Registration succeeds at once, inside this call, and the listener hears both states
        // before it returns, while Linphone registers with the SIP server over the network and
        // reports these states later from its iterate loop.
        setRegistration(cfg, RegistrationState.RegistrationOk, "Registration successful");
        return cfg;
    }

    public void setDefaultProxyConfig(LinphoneProxyConfig cfg) {
        mDefaultProxyConfig = cfg;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return mDefaultProxyConfig;
    }

    public void clearProxyConfigs() {
        for (LinphoneProxyConfig cfg : new ArrayList<>(mProxyConfigs)) {
            setRegistration(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
        }
        mProxyConfigs.clear();
        mDefaultProxyConfig = null;
    }

    public LinphoneCall invite(String destination) throws LinphoneCoreException {
        if (mCurrentCall != null) {
            throw new LinphoneCoreException("a call is already in progress");
        }
        if (mDefaultProxyConfig == null) {
            throw new LinphoneCoreException("no account registered");
        }
        String domain = mDefaultProxyConfig.getDomain();
        LinphoneAddress to = new LinphoneAddress(destination.contains("@") || domain.isEmpty()
                ? destination : destination + "@" + domain);
        mCurrentCall = new LinphoneCall(CallDirection.Outgoing, to);
        setState(mCurrentCall, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        // Outgoing calls stop at OutgoingProgress here, and no ringing, connection or error
        // follows unless terminateCall ends them, while in Linphone the remote side drives those
        // later states.
        setState(mCurrentCall, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
        return mCurrentCall;
    }

    /** What the SIP server would do on an INVITE for this account: a call comes in from "from". */
    public LinphoneCall receiveCall(String from) {
        if (mCurrentCall != null) {
            return null;
        }
        mCurrentCall = new LinphoneCall(CallDirection.Incoming, new LinphoneAddress(from));
        setState(mCurrentCall, LinphoneCall.State.IncomingReceived, "Incoming call");
        return mCurrentCall;
    }

    public boolean isInComingInvitePending() {
        return mCurrentCall != null && mCurrentCall.getState() == LinphoneCall.State.IncomingReceived;
    }

    public void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        if (call != mCurrentCall || !isInComingInvitePending()) {
            throw new LinphoneCoreException("no incoming call to accept");
        }
        setState(call, LinphoneCall.State.Connected, "Connected");
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    public void terminateCall(LinphoneCall call) {
        if (call == null || call != mCurrentCall) {
            return;
        }
        mCurrentCall = null;
        mCallLogs.add(0, new LinphoneCallLog(call.getDirection(), call.getRemoteAddress()));
        setState(call, LinphoneCall.State.CallEnd, "Call terminated");
        setState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    public LinphoneCall getCurrentCall() {
        return mCurrentCall;
    }

    public boolean isIncall() {
        return mCurrentCall != null;
    }

    public LinphoneCallLog[] getCallLogs() {
        return mCallLogs.toArray(new LinphoneCallLog[0]);
    }

    /**
     * Empty here, while Linphone renegotiates the call with the given parameters.
     */
    public void updateCall(LinphoneCall call, LinphoneCallParams params) {
    }

    public void setDeviceRotation(int rotation) {
    }

    public void setPresenceInfo(int minutesAway, String alternativeContact, OnlineStatus status) {
    }

    public void destroy() {
        terminateCall(mCurrentCall);
        clearProxyConfigs();
    }

    private void setState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.mState = state;
        mListener.callState(this, call, state, message);
    }

    private void setRegistration(LinphoneProxyConfig cfg, RegistrationState state, String message) {
        cfg.mState = state;
        mListener.registrationState(this, cfg, state, message);
    }
}
