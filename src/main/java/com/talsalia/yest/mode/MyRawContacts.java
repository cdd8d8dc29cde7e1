/*
 * Detects whether the device's raw contacts have changed since the last check. getData creates an
 * AsyncQueryHandler and queries every raw contact's id and version. When the query completes, the
 * rows are joined into one string and compared with the snapshot saved in preferences under
 * RawContacts; the new snapshot is saved and the listener is told whether they differ. On the
 * first run there is no stored snapshot, so it is only saved and the listener is not called.
 */
package com.talsalia.yest.mode;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.talsalia.yest.tools.SPUtils;

public class MyRawContacts {
    private Context mContext;
    private static final String RAW_KEY = "RawContacts" ;
    private onComparisonDoneListener mOnComparisonDoneListener;
    private AsyncQueryHandler mAsyncQueryHandler;

    public MyRawContacts(Context context) {
        mContext = context;
    }

    /**
     * Token 0 and a null cookie are passed because only one kind of query is issued; the sort
     * gives a stable row order, so unchanged data always yields the same string.
     */
    private void startQueryCalllogInfos() {
        // 查询的URI
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        // 查询的字段
        String[] projection = {"_id", "version" };
        // 按 sort_key 升序排列
        mAsyncQueryHandler.startQuery(0, null, uri, projection, null, null,
                "sort_key COLLATE LOCALIZED asc" );
    }

    /**
     * Set the listener before calling this, since the comparison result arrives asynchronously in
     * onQueryComplete.
     */
    public void getData(){
        mAsyncQueryHandler = new MyAsyncQueryHandler(mContext.getContentResolver());
        startQueryCalllogInfos();
    }

    private class MyAsyncQueryHandler extends AsyncQueryHandler{

        private MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            if (cursor == null) {
                return;
            }

            StringBuilder stringBuilder = new StringBuilder();
            String _id;

            while (cursor.moveToNext()) {
                _id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.RawContacts._ID));
                String version = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.RawContacts.VERSION));
                // Each row becomes e.g. "id = 5:version = 2===", so a change in any contact's
                // version, or an added or removed contact, changes the snapshot.
                stringBuilder.append("id = " + _id)
                        .append(":" )
                        .append("version = " + version).append("===" );
            }
            if (stringBuilder.length() > 0) {
                // Only the final character is dropped, leaving the snapshot ending in "=="; every
                // snapshot is built the same way, so comparisons stay consistent.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }


            String rawContactsData = (String) SPUtils.get(mContext,RAW_KEY,"");
            if (TextUtils.isEmpty(rawContactsData)){
                SPUtils.put(mContext,RAW_KEY,stringBuilder.toString());
            } else {
                boolean changed = comparativeData(stringBuilder.toString(), rawContactsData);
                SPUtils.put(mContext,RAW_KEY,stringBuilder.toString());

                if (mOnComparisonDoneListener != null){
                    mOnComparisonDoneListener.getComparisonResult(changed);
                }
            }

            if (cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * 比较两个String
     */
    public boolean comparativeData(String rawContacts, String oldRawContactsData) {
        // Returns true whenever the strings differ; the length checks only short-cut cases that
        // equals would also catch.
        if (rawContacts.length() > oldRawContactsData.length() ||
                rawContacts.length() < oldRawContactsData.length() ||
                !rawContacts.equals(oldRawContactsData)) {
            return true;
        } else {
            return false;
        }
    }
    public void setOnComparisonDoneListener(MyRawContacts.onComparisonDoneListener OnComparisonDoneListener) {
        this.mOnComparisonDoneListener = OnComparisonDoneListener;
    }

    /**
     * 数据获取完全完毕后调用接口
     */
    public interface onComparisonDoneListener{
        void getComparisonResult(boolean result);
    }
}
