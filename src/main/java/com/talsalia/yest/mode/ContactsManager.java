/*
 * Synchronous helpers over the contacts provider. They find a contact id by exact display name,
 * read its numbers, find a name by phone number, read a name by contact id, and delete a contact
 * with one batch. The instance methods searchContact, getContactID, deleteContact and
 * getContactName query through the resolver passed to the constructor. getContactPhoneNumbers and
 * queryNameInfo take a Context and work on any instance.
 */
package com.talsalia.yest.mode;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.tools.LogUtils;

import java.util.ArrayList;

public class ContactsManager {
	private static final String TAG = "ContactsManager";
	/**
	 * Created without a resolver. From getInstance, only the methods that take a Context can
	 * query.
	 */
	private static ContactsManager mInstance = new ContactsManager();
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

	public ContactsManager(ContentResolver contentResolver) {
		this.contentResolver = contentResolver;
	}

	public ContactsManager() {
	}

	public static ContactsManager getInstance() {
		return mInstance!=null?mInstance: new ContactsManager();
	}

	/**
	 * 根据联系人姓名查询电话
	 * 
	 * @param name
	 * @return
	 */
	public ContactInfo searchContact(String name) {
		ContactInfo contact = new ContactInfo();
		contact.setName(name);
		LogUtils.d(TAG, "search name: " + contact.getName());
		String contactId = getContactID(contact.getName());
		contact.setId(contactId);
		// "0" is the no-match value from getContactID. In that case only the name and id are set
		// on the returned contact.
		if (contactId.equals("0")) {
			LogUtils.d(TAG,contact.getName() + " not exist. exit.");
		} else {
			Cursor cursor_number = contentResolver.query(Phone.CONTENT_URI,
					new String[] { COLUMN_NUMBER, COLUMN_NUMBER_TYPE },
					"contact_id" + "='" + contactId + "'", null, null);
			// Each phone row overwrites Phone1, so a contact with several numbers ends up with the
			// number from the last row in provider order.
			while (cursor_number.moveToNext()) {
				contact.setPhone1(cursor_number.getString(cursor_number
						.getColumnIndex(COLUMN_NUMBER)));
			}
			cursor_number.close();
		}

		return contact;
	}

	/***
	 * 根据姓名获取id
	 * 
	 * @param name
	 * @return 返回contact_id
	 */
	public String getContactID(String name) {
		// "0" is the sentinel searchContact tests for. Phone._ID is the shared "_id" column name,
		// so this reads the Contacts row id. If several contacts have this name, only the first
		// row's id is returned.
		String contactId = "0";
		Cursor cursor_constact_id = contentResolver.query(Contacts.CONTENT_URI,
				new String[] { Phone._ID }, Contacts.DISPLAY_NAME + "=?",
				new String[] { String.valueOf(name) }, null);
		if (cursor_constact_id.moveToNext()) {
			contactId = cursor_constact_id.getString(cursor_constact_id
					.getColumnIndex(Phone._ID));
		}
		cursor_constact_id.close();
		return contactId;
	}

	/***
	 * 根据contactId删除联系人
	 * 
	 * @param contactId
	 *            联系人id
	 * @return
	 */
	public boolean deleteContact(String contactId) {
		// 使用ArrayList添加removeContentProviderOperation
		// withSelection两个参数选择删除条目
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		boolean ret = false;

		// Both deletes run in one applyBatch: first RawContacts rows for the contact id, then its
		// Data rows.
		operations.add(ContentProviderOperation
				.newDelete(RawContacts.CONTENT_URI)
				.withSelection(Data.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }).build());

		// 删除数据表中该联系人的数据
		operations.add(ContentProviderOperation
				.newDelete(android.provider.ContactsContract.Data.CONTENT_URI)
				.withSelection(Data.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }).build());
		try {
			ContentProviderResult[] resultArr = contentResolver.applyBatch(
					"com.android.contacts", operations);
			// Success is judged only by the first operation's count, so true means at least one
			// raw contact row was deleted.
			if (resultArr[0].count > 0) {
				return true;
			}
		} catch (Exception e) {
			LogUtils.d(TAG,"delete contact failed");
			LogUtils.e(TAG,  e.getMessage());
		}
		// Reached when the first delete removed nothing or applyBatch threw. The result stays
		// false.
		LogUtils.d(TAG,"**delete end**");
		return ret;
	}

	/**
	 * 根据电话号码到联系人库查询联系人姓名，仅适用于API 5 or laster
	 * 
	 * @param number
	 *            电话号码
	 */
	public  String getContactName(String number) {
		// Empty input returns null. A non-empty number with no match returns "".
		String name = null;
		if (!TextUtils.isEmpty(number)) {
			ContentResolver resolver = contentResolver;
			Cursor cursor = null;
			String[] projection = { Phone._ID,
					Phone.DISPLAY_NAME };
			Uri uri = null;

			// The PhoneLookup URI is tried first, with the Phone filter URI as the fallback. Both
			// use the same projection, so index 1 below is DISPLAY_NAME.
			try {
				// 高版本电话簿使用
				uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(number));
				cursor = resolver.query(uri, projection, null, null, null);
			}catch (Exception ex) {
				ex.printStackTrace();
				try {
					// 低版本电话簿使用
					uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI,
							Uri.encode(number));
					cursor = resolver.query(uri, projection, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			name = "";
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					name = cursor.getString(1);
				}
			}
			if (cursor != null)
				cursor.close();
			return name;
		}
		return null;
	}

	public ArrayList<String> getContactPhoneNumbers(Context context, String _id) {
		ArrayList<String> numberList = new ArrayList<String>();
		// A null projection returns all columns. Each phone row of the contact adds its NUMBER as
		// stored, and duplicates are kept.
		Cursor cursorOfPhoneNumber = context.getContentResolver().query(Phone.CONTENT_URI, null, CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { String.valueOf(_id) }, null);

		while (cursorOfPhoneNumber.moveToNext()) {
			String phoneNumber = cursorOfPhoneNumber.getString(cursorOfPhoneNumber.getColumnIndex(Phone.NUMBER));
			numberList.add(phoneNumber);
		}
		if(cursorOfPhoneNumber != null)
            cursorOfPhoneNumber.close();
		return numberList;
	}

	public static String queryNameInfo(Context context, String rawContactId) {
		// rawContactId is compared with Data.CONTACT_ID. Every data row of a contact carries the
		// same display name, so the last row's value is returned, or "" when there are no rows.
		Cursor cursorOfName = context.getContentResolver().query(
				Data.CONTENT_URI,
				new String[] { Contacts.DISPLAY_NAME },
				Data.CONTACT_ID + " = ? ", new String[] { rawContactId }, null);

		String name = "";
		while (cursorOfName.moveToNext()) { // TODO add default name?
			name = cursorOfName.getString(cursorOfName
					.getColumnIndex(Contacts.DISPLAY_NAME));
		}
        if(cursorOfName != null)
            cursorOfName.close();
        return name;
	}

}
