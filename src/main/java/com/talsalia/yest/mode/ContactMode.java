/*
 * Loads every phone row from the contacts provider and builds one ContactInfo per contact. getData
 * starts an AsyncQueryHandler query sorted by sort key. The completion callback runs MAsyncTask,
 * which merges rows sharing a contact id, adds pinyin, position and first-letter fields, then
 * looks up regions for each number. onPostExecute hands the list to the callback on the UI thread.
 * The result is kept in the static mContactsInfos, which getName searches from any instance,
 * including the shared one from getInstance.
 */
package com.talsalia.yest.mode;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.annotation.NonNull;

import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.imp.ILocalDataMode;
import com.talsalia.yest.tools.ConverChineseCharToEn;
import com.talsalia.yest.tools.FirstLetterUtil;
import com.talsalia.yest.tools.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通过异步查询获取联系人信息
 */
public class ContactMode implements ILocalDataMode {

    private Context mContext;
    private AsyncQueryHandler mAsyncQueryHandler;
    private ExecutorService mExecutorService;
    private ICallBack mICallBack;
    private CallLocation mCallLocation;

    /**
     * Static, so a list loaded by any instance is visible to all of them. It is replaced on each
     * load.
     */
    public static ArrayList<ContactInfo> mContactsInfos;
    public static MAsyncTask mAsyncTask;
    private static String reg_num = "^[0-9]$";
    private static String reg_word = "^[a-zA-Z]";
    /**
     * Built with the no-argument constructor and so has no Context. Only instances made with the
     * Context constructor can run getData.
     */
    private static ContactMode mInstance = new ContactMode();

    public ContactMode(Context context) {
        this.mContext = context;
    }

    public ContactMode() {
    }

    public static ContactMode getInstance() {
        return mInstance!=null?mInstance: new ContactMode();
    }

    /**
     * 根据号码返回联系人姓名，如果没有联系人，则返回原号码
     *
     * @param num
     * @return
     */
    public String getName(String num) {
        // Falls back to the input number when the list is empty or no entry's Phone1 equals it.
        // Matching is exact string equality, so num must be in the form Utils.analysePhoneNumber
        // produced during loading.
        String mcontactName = num;

        if (mContactsInfos == null || mContactsInfos.size() == 0) {
            return mcontactName;
        }
        int contactLen = mContactsInfos.size();

        for (int n = 0; n < contactLen; n++) {
            if (n >= contactLen) return mcontactName;
            ContactInfo mContactInfo = mContactsInfos.get(n);
            if (mContactInfo != null) {
                String phone = mContactInfo.getPhone1();
                // The first match in list order wins, which is the order in which contacts first
                // appeared in the sort-key-ordered cursor.
                if (num.equals(phone)) {
                    mcontactName = mContactInfo.getName();
                    break;
                }
            }
        }
        return mcontactName;
    }


    /**
     * 通过异步查询数据库获取联系人信息
     */
    private void startQueryCalllogInfos() {
        // contact_id 与data中的contact_id字段进行联系，起到连接联系人与号码的桥梁作用
        // 查询所有的联系人的信息，进行显示
        Uri uri_Phone = Phone.CONTENT_URI;
        // 要查询的字段
        String[] projectionPhone = {Phone._ID, Phone.DISPLAY_NAME,
                Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID,
                Phone.CONTACT_ID};//
        // 按照sort_key升序查询
        mAsyncQueryHandler.startQuery(0, // 使用同一个AsyncQueryHandler的时候，token有流水的效果
                null,    // cookie
                uri_Phone, // Uri
                projectionPhone, // String[] projection
                null, // String selection
                null, // String[] selectionArgs
                Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");// String
        // orderBy
    }

    @Override
    public void getData(ICallBack mICallBack, int currentCount) {
        this.mICallBack = mICallBack;
        // A new single-thread executor is created per load, as in the call-log flow.
        mExecutorService = Executors.newSingleThreadExecutor();// 创建一个单任务的线程池
        mAsyncQueryHandler = new MyAsyncQueryHandler(mContext.getContentResolver()); // 创建对象
        // 开始查询联系人
        startQueryCalllogInfos();
        // Created after the query starts. Completion is delivered on the creating thread's Looper,
        // so when getData runs on that thread this is set before doInBackground runs.
        mCallLocation = new CallLocation(mContext);

    }

    /**
     * 将联系人经TreeSet排序后返回
     *
     * @param se_str
     * @return
     */
    @NonNull
    private ArrayList<ContactInfo> getContactInfos(String se_str) {
        // Relies on ContactInfo being Comparable. The TreeSet orders entries by compareTo and
        // keeps only one of any entries that compare equal, so the result can be shorter than
        // mContactsInfos.
        Iterator<ContactInfo> it = mContactsInfos.iterator();
        TreeSet<ContactInfo> resultSet = new TreeSet<ContactInfo>();
        while (it.hasNext()) {
            ContactInfo contact = it.next();
            resultSet.add(contact);
        }
        ArrayList<ContactInfo> newListContactInfos = new ArrayList<ContactInfo>();
        it = resultSet.iterator();
        while (it.hasNext()) {
            ContactInfo contactInfo = it.next();
            newListContactInfos.add(contactInfo);
        }
        return newListContactInfos;
    }

    /**
     * 通过查询到的游标填充集合
     *
     * @param cursor
     */
    private void querying(Cursor cursor) {
        //异步查询联系人
        mAsyncTask = new MAsyncTask(mContext);
        // Stored in the static field, so mAsyncTask always refers to the task of the most recent
        // load.
        mAsyncTask.execute(cursor);
    }

    /**
     * 内部类 继承AsyncQueryHandler(异步查询数据库的类)
     * 异步回调中的数据库查询完成的方法中实现仓库的填充
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {
        private MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * 异步查询数据库完成回调
         */
        @Override
        protected void onQueryComplete(int token, Object cookie,
                                       Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // 执行填充list 方法
            querying(cursor);
        }
    }

    /**
     * 查询联系人信息
     */
    public class MAsyncTask extends AsyncTask<Cursor, Void, ArrayList<ContactInfo>> {
        private MAsyncTask mAsyncTask;
        private Context mContext = null;

        protected MAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<ContactInfo> doInBackground(Cursor... params) {
            Cursor cursor = params[0];
            int i = 0;
            try {
                // Reset on each load. Rows arrive in sort-key order, so entries keep the order of
                // each contact's first row.
                mContactsInfos = new ArrayList<ContactInfo>();
                while (cursor.moveToNext()) {
                    String contact_id = cursor.getString(cursor.getColumnIndex(Data.CONTACT_ID));
                    String name = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                    // A null display name becomes "" so the pinyin and first-letter calls below
                    // receive a non-null name.
                    if (name == null) {
                        name = "";
                    }
                    String phone = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                    phone = Utils.analysePhoneNumber(phone);
                    ContactInfo mContactInfo = new ContactInfo();
                    mContactInfo.setId(contact_id);
                    mContactInfo.setName(name);
                    ArrayList<String> listNumbers = new ArrayList<String>();
                    listNumbers.add(phone);
                    mContactInfo.setPhones(listNumbers);
                    // Locations starts empty and is filled in the second pass, one entry per
                    // number in phones.
                    ArrayList<String> listAreaCodes = new ArrayList<>();
                    mContactInfo.setLocations(listAreaCodes);
                    mContactInfo.setPhone1(phone);

                    // The pinyin is lowercased and stripped of hyphens to form the stored search
                    // key.
                    String quanpin = ConverChineseCharToEn
                            .converterToPingYingHeadUppercase(
                                    mContactInfo.getName()).toLowerCase().replace("-", "");
                    mContactInfo.setPinYin(quanpin);
                    // Counts cursor rows, not contacts. With rows A, A (second number), B, contact
                    // A keeps position 0 and B gets 2, because the merged row consumed index 1.
                    mContactInfo.setPosition(i++);
                    //设置首字母
                    String firstLetter = FirstLetterUtil.getFirstLetter(name);
                    // FirstLetter holds the whole pinyin string. It is replaced by "#" only when
                    // getFirstLetter returns more than one character and its first character fails
                    // isLetter.
                    mContactInfo.setFirstLetter(quanpin);
                    if (firstLetter.length() > 1 && !FirstLetterUtil.isLetter(firstLetter.substring(0, 1))) {
                        mContactInfo.setFirstLetter("#");
                    }

                    // A row whose contact_id is already stored is merged into the earlier entry:
                    // its number is appended unless already present, and the ContactInfo built for
                    // this row is dropped. Name, Phone1 and pinyin therefore come from the
                    // contact's first row.
                    boolean flage = false;
                    for (int j = 0; j < mContactsInfos.size(); j++) {
                        String id = mContactsInfos.get(j).getId();
                        if (!id.equals(contact_id)) {
                            continue;
                        } else {
                            mContactInfo = mContactsInfos.get(j);
                            ArrayList<String> phones = mContactInfo.getPhones();
                            if (!phones.contains(phone)) {
                                phones.add(phone);
                            }
                            mContactInfo.setPhones(phones);
                            flage = true;
                            continue;
                        }
                    }
                    if (!flage) {
                        mContactsInfos.add(mContactInfo);    //向集合内加数据
                    }
                }

                // Second pass after merging. PhoneArea comes from Phone1, and Locations gets one
                // lookup per number in phones order, so index k in both lists refers to the same
                // number.
                for (ContactInfo contactInfo : mContactsInfos) {
                    contactInfo.setPhoneArea(mCallLocation.getLocation(contactInfo.getPhone1()));
                    ArrayList<String> phones = contactInfo.getPhones();
                    for (String phoneNum : phones) {
                        String amallPlaceOfPhone = mCallLocation.getLocation(phoneNum);
                        contactInfo.getLocations().add(amallPlaceOfPhone);
                    }
                }
            } catch (Exception e) {
                // On failure the partly built list stays in mContactsInfos and is still delivered
                // by onPostExecute.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return mContactsInfos;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactInfo> result) {
            // onPostExecute runs on the UI thread, so onResult receives the list there.
            super.onPostExecute(result);

            //查询完成通过接口回调传递联系人信息
            mICallBack.onResult(mContactsInfos);


        }
    }
}
