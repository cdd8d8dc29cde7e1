/*
 * Stand-in for the native SIP engine (org.linphone.core), which no registry here serves: only the
 * members this app calls. It places no real calls; it keeps call and registration state and
 * reports each change to the listener given to LinphoneCoreFactory.
 */
package org.linphone.core;

public class LinphoneProxyConfig {
    private final LinphoneAddress mIdentity;
    private final String mAuthUserId;
    private final String mPassword;
    LinphoneCore.RegistrationState mState = LinphoneCore.RegistrationState.RegistrationNone;

    LinphoneProxyConfig(String identity, String authUserId, String password) {
        mIdentity = new LinphoneAddress(identity);
        mAuthUserId = authUserId;
        mPassword = password;
    }

    public String getIdentity() {
        return mIdentity.asStringUriOnly();
    }

    public String getAuthUserId() {
        return mAuthUserId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getDomain() {
        return mIdentity.getDomain();
    }

    public LinphoneCore.RegistrationState getState() {
        return mState;
    }
}
