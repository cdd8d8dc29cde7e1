/*
 * Stand-in for the native SIP engine (org.linphone.core), which no registry here serves: only the
 * members this app calls. It places no real calls; it keeps call and registration state and
 * reports each change to the listener given to LinphoneCoreFactory.
 */
package org.linphone.core;

public class LinphoneAddress {
    private final String mUserName;
    private final String mDomain;

    /** Parses "sip:user@domain", "user@domain" or a bare number (domain then empty). */
    public LinphoneAddress(String uri) {
        String rest = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int at = rest.indexOf('@');
        mUserName = at < 0 ? rest : rest.substring(0, at);
        mDomain = at < 0 ? "" : rest.substring(at + 1);
    }

    public String getUserName() {
        return mUserName;
    }

    public String getDomain() {
        return mDomain;
    }

    public String asStringUriOnly() {
        return "sip:" + mUserName + (mDomain.isEmpty() ? "" : "@" + mDomain);
    }
}
