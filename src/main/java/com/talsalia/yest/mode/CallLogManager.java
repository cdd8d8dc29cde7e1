/*
 * Reads the system call log through a ContentResolver supplied by the caller. getCallLogInfo
 * selects rows whose cached contact name equals the given name, newest first, and closes the
 * cursor before returning. The MIME-type and column constants give short names to ContactsContract
 * phone, structured-name and email fields.
 */
package com.talsalia.yest.mode;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.talsalia.yest.bean.CallLogInfo;

public class CallLogManager {
	private static final String TAG = "CallLogManager";
	private ContentResolver contentResolver;
	private static final String MIMETYPE_STRING_PHONE = Phone.CONTENT_ITEM_TYPE;
	private static final String MIMETYPE_STRING_NAME = StructuredName.CONTENT_ITEM_TYPE;
	private static final String MIMETYPE_STRING_EMAIL = Email.CONTENT_ITEM_TYPE;
	private static final String COLUMN_MIMETYPE = Data.MIMETYPE;
	private static final String COLUMN_CONTACT_ID = Data.CONTACT_ID;
	private static final String COLUMN_RAW_CONTACT_ID = Data.RAW_CONTACT_ID;

	private static final String COLUMN_NUMBER = CommonDataKinds.Phone.NUMBER;

	private static final String COLUMN_NUMBER_TYPE = CommonDataKinds.Phone.TYPE;

	private static final String COLUMN_NAME = CommonDataKinds.StructuredName.DISPLAY_NAME;

	private static final String COLUMN_EMAIL = CommonDataKinds.Email.DATA;

	private static final String COLUMN_EMAIL_TYPE = CommonDataKinds.Email.TYPE;

	/**
	 * Every query in this class goes through this resolver, so it must be non-null before
	 * getCallLogInfo is called.
	 */
	public CallLogManager(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}




	/**
	 * The loop body and return value do nothing with the cursor.
	 */
	public CallLogInfo getCallLogInfo(String name) {
		CallLogInfo callLogInfo = new CallLogInfo();
		Uri uri = Calls.CONTENT_URI;
		// The name is bound through selectionArgs rather than concatenated, so quotes or other SQL
		// characters in it are matched literally.
		String selection = Calls.CACHED_NAME + " = ?";
		String[] selectionArgs ={name};
		String[] columns ={Calls.DATE,Calls.NUMBER,Calls.TYPE, Calls.CACHED_NAME,Calls._ID,Calls.DURATION};
		// Calls.DATE holds the call start in epoch milliseconds, so DESC puts the most recent call
		// first.
		String order =Calls.DATE + " DESC";
		Cursor cur = contentResolver.query(uri, columns, selection, selectionArgs, order);
		while (cur.moveToNext()) {
		}
		// Closed explicitly because a cursor holds provider resources until released.
		cur.close();
		return null;
	}

}
