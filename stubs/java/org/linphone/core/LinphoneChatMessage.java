/*
 * Stand-in for the native SIP engine (org.linphone.core), which no registry here serves: only the
 * members this app calls. It places no real calls; it keeps call and registration state and
 * reports each change to the listener given to LinphoneCoreFactory.
 */
package org.linphone.core;

public class LinphoneChatMessage {
}
