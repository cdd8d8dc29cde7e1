/*
 * Stand-in for the native SIP engine (org.linphone.core), which no registry here serves: only the
 * members this app calls. It places no real calls; it keeps call and registration state and
 * reports each change to the listener given to LinphoneCoreFactory.
 */
package org.linphone.core;

public class LinphoneCall {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected,
        StreamsRunning, Error, CallEnd, CallReleased
    }

    private final CallDirection mDirection;
    private final LinphoneAddress mRemote;
    State mState = State.Idle;

    LinphoneCall(CallDirection direction, LinphoneAddress remote) {
        mDirection = direction;
        mRemote = remote;
    }

    public State getState() {
        return mState;
    }

    public CallDirection getDirection() {
        return mDirection;
    }

    public LinphoneAddress getRemoteAddress() {
        return mRemote;
    }

    /**
     * Always false here; the SIP engine reports the call's camera state.
     */
    public boolean cameraEnabled() {
        return false;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return new LinphoneCallParams();
    }
}
