/*
 * String constants used as shared keys for web URL, phone number and contacts info.
 */
package com.talsalia.yest.mode;

public class GlobalVariable {

    public final static String WEB_URL = "web_url";

    public final static String PHONE_NUMBER = "phone_number";

    public final static String CONTACTSINFO = "ContactsInfo";
}
