/*
 * Shows one person, from the address book or from the call log, on two ViewPager pages: details
 * (0) and call history (1). The launching intent carries a four-string list under "ContactsInfo":
 * name, phone, contact id and a source tag, either "ContactsInfo" or "CALLLOG_FRAGMENT". initData
 * finds the matching call-log entry and builds a ContactInfo from that list. initView then builds
 * both fragments from them and opens the page that suits the source. The title-bar edit button
 * opens ContactsEditDialogFragment, whose choice returns through onEditContacts to edit, add or
 * delete the contact.
 */
package com.talsalia.yest.UI.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.fragment.CalllogDetailsFragment;
import com.talsalia.yest.UI.fragment.ContactsDetailsFragment;
import com.talsalia.yest.UI.view.ContactsEditDialogFragment;
import com.talsalia.yest.adapter.ContactsDetailsAdapter;
import com.talsalia.yest.bean.CallLogInfo;
import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.mode.CallLocation;
import com.talsalia.yest.mode.ContactsManager;
import com.talsalia.yest.presenter.PresenterCalllog;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.TUtlis;

import java.util.ArrayList;

/**
 * 联系人详情界面
 */
public class ContactDetailsActivity extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, ContactsEditDialogFragment.OnEditContactsListener {

    private static final String TAG = "ContactDetailsActivity";
    /**
     * Serves both as the intent extra key and as the source tag for launches from the contacts
     * side.
     */
    private static final String CONTACTSINFO = "ContactsInfo";
    /**
     * Source tag for launches from the call-log screen. Such a launch builds a placeholder
     * ContactInfo with id "-1" and opens page 1.
     */
    private static final String CALLLOG_FRAGMENT = "CALLLOG_FRAGMENT";
    private String title;
    private TextView mTvTitle;
    private TextView mTvCalllog;
    private TextView mTvDetails;
    private ImageView mIvUnderline;
    private ViewPager mContactsVp;
    private ArrayList<String> contactsInfoList;
    private ArrayList<Fragment> mFragments;
    private ContactsDetailsFragment mContactsDetailsFragment;
    private CalllogDetailsFragment mCalllogDetailsFragment;
    private ContactsEditDialogFragment mEditDialogFragment;
    /**
     * Both defaults stay in place when no matching entry is found or no branch below replaces
     * them.
     */
    private CallLogInfo mCallLogInfo = new CallLogInfo();
    private ContactInfo mContactInfo = new ContactInfo();
    /**
     * True when the contact's id is not "-1". Decides whether option 1 in the edit dialog edits an
     * existing contact or adds a new one.
     */
    private boolean isContacts;
    private ContactsManager mContactsManager;
    private CallLocation mCallLocation;
    private boolean isUpdateContactsData = false;//是否更新通讯录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mContactsManager = new ContactsManager(getContentResolver());
        mCallLocation = new CallLocation(this);
        if (getIntent() != null) {
            contactsInfoList = (ArrayList<String>) getIntent().getSerializableExtra(CONTACTSINFO);
        }
        if (contactsInfoList != null) {
            // The title is the name when one is present, otherwise the phone number.
            if (!TextUtils.isEmpty(contactsInfoList.get(0))) {
                title = contactsInfoList.get(0);
            } else {
                title = contactsInfoList.get(1);
            }
        }
        getContactsAndCallLogData();
        mFragments = new ArrayList<>();
    }

    private void getContactsAndCallLogData() {
        PresenterCalllog.getInstance(this);
        ArrayList<CallLogInfo> mCallLogInfos = PresenterCalllog.mCallLogInfos;
        // Takes the first entry that matches: by phone number when the list carries no name,
        // otherwise by name. With no match, mCallLogInfo keeps its empty default.
        for (CallLogInfo callLogInfo : mCallLogInfos) {
            if (TextUtils.isEmpty(contactsInfoList.get(0))) {//log记录没有联系人信息
                if (!TextUtils.equals(callLogInfo.getPhone1(), contactsInfoList.get(1))) {
                    continue;
                }
                this.mCallLogInfo = callLogInfo;
            } else {
                if (!TextUtils.equals(callLogInfo.getName(), contactsInfoList.get(0))) {
                    continue;
                }
                this.mCallLogInfo = callLogInfo;
            }
            break;
        }

        // A contacts-side launch with an id loads its data from the address book; otherwise the
        // default ContactInfo is kept.
        if (TextUtils.equals(CONTACTSINFO, contactsInfoList.get(3))) {//获取通讯录联系人信息
            if (!TextUtils.isEmpty(contactsInfoList.get(2))) {
                getDataFromContacts();
            } else if(!TextUtils.isEmpty(contactsInfoList.get(1))){
            	
			}
        } else if (TextUtils.equals(CALLLOG_FRAGMENT, contactsInfoList.get(3))) {//来自通话记录界面
            // Call-log launches get a placeholder contact with id "-1". initView uses it to show
            // the number instead of a name, with the default icon.
            mContactInfo = new ContactInfo();
            mContactInfo.setId("-1");
            mContactInfo.setName(title);
            mContactInfo.setPhone1(mCallLogInfo.getPhone1());
            mContactInfo.setPhoneArea(mCallLogInfo.getPhoneArea());
        }
    }

    //来自通讯录的数据 通过id拿该联系人的电话号码
    private void getDataFromContacts() {
        String id = contactsInfoList.get(2);

        String name = ContactsManager.queryNameInfo(this, contactsInfoList
                .get(2));

        ArrayList<String> contactPhoneNumber = mContactsManager
                .getContactPhoneNumbers(this, id);

        ArrayList<String> locations = new ArrayList<>();

        // Spaces are removed only from the local copy used for the location lookup, so "123 456"
        // is looked up as "123456". The phones list keeps the original text, and locations stays
        // index-aligned with it.
        for (String phone : contactPhoneNumber) {
            phone = phone.replace(" ", "");
            String location = mCallLocation.getLocation(phone);
            locations.add(location);
        }

        mContactInfo = new ContactInfo();
        mContactInfo.setId(id);
        mContactInfo.setPhones(contactPhoneNumber);
        mContactInfo.setLocations(locations);
        mContactInfo.setName(name);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        TextView iconTv = (TextView) findViewById(R.id.tv_contacts_icon);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        mTvDetails = (TextView) findViewById(R.id.tv_details);
        mTvDetails.setOnClickListener(this);
        mTvCalllog = (TextView) findViewById(R.id.tv_calllog);
        mTvCalllog.setOnClickListener(this);


        // Any id other than "-1" is treated as an address-book contact: the header shows its name
        // and the icon shows the first character of title.
        if (!TextUtils.equals("-1", mContactInfo.getId())) {//联系人来自通讯录
            isContacts = true;
            mTvTitle.setText(mContactInfo.getName());
            iconTv.setBackgroundResource(R.drawable.contact_roundness_shape);
            iconTv.setText(title.substring(0, 1));
        } else {
            isContacts = false;
            mTvTitle.setText(mContactInfo.getPhone1());
            iconTv.setBackgroundResource(R.drawable.icon_default_contacts);
        }

        mIvUnderline = (ImageView) findViewById(R.id.iv_underline);
        mContactsVp = (ViewPager) findViewById(R.id.contacts_vp);
        mContactsDetailsFragment = ContactsDetailsFragment.newInstance(mContactInfo);
        mFragments.add(mContactsDetailsFragment);
        mCalllogDetailsFragment = CalllogDetailsFragment.newInstance(mCallLogInfo);
        mFragments.add(mCalllogDetailsFragment);
        // Page order matters: index 0 is the details fragment and index 1 the call-log fragment,
        // matching setTextViewState and onPageSelected.
        mContactsVp.setAdapter(new ContactsDetailsAdapter(getSupportFragmentManager(), mFragments));
        // Call-log launches open on the history page; every other source opens on details.
        if (contactsInfoList.get(3).equals(CALLLOG_FRAGMENT)) {//来自通话记录界面
            mContactsVp.setCurrentItem(1);
            setTextViewState(1);
        } else {
            mContactsVp.setCurrentItem(0);
            setTextViewState(0);
        }
        mContactsVp.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // The dialog receives the id from index 2 and reports the chosen action back to
                // onEditContacts.
                mEditDialogFragment = ContactsEditDialogFragment.newInstance(isContacts, contactsInfoList.get(2));
                mEditDialogFragment.setEditListener(this);
                mEditDialogFragment.show(getSupportFragmentManager(), "ContactsEditDialogFragment");
                break;
            case R.id.tv_details:
                mContactsVp.setCurrentItem(0);
                setTextViewState(0);
                break;
            case R.id.tv_calllog:
                setUnderlineState(true);
                mContactsVp.setCurrentItem(1);
                setTextViewState(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                setUnderlineState(false);
                setTextViewState(0);
                break;
            case 1:
                setUnderlineState(true);
                setTextViewState(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setUnderlineState(boolean b) {
        mIvUnderline.setSelected(b);
    }

    /**
     * 0 highlights the details tab and 1 the call-log tab, each also setting the underline; any
     * other value changes nothing.
     */
    private void setTextViewState(int i) {
        if (i == 0) {
            mTvDetails.setTextColor(getResources().getColor(R.color.black));
            mTvCalllog.setTextColor(getResources().getColor(R.color.gray));
            setUnderlineState(false);
        } else if (i == 1) {
            setUnderlineState(true);
            mTvCalllog.setTextColor(getResources().getColor(R.color.black));
            mTvDetails.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void onEditContacts(int state) {
        // State 1 edits an existing contact or adds a new one, depending on isContacts. State 2
        // asks for confirmation before deleting. The dialog is dismissed for any state.
        switch (state) {
            case 1://编辑/新增联系人
                if (isContacts) {//来自通讯录数据
                    editContacts();
                } else {//来自通话记录
                    addContacts();
                }
                break;
            case 2://删除联系人
                showDeleteDialog();
                break;
            default:
                break;
        }
        mEditDialogFragment.dismiss();
    }

    /**
     * 新增联系人
     */
    private void addContacts() {
        // Opens the system insert screen with only the trimmed phone number filled in.
        Intent addContactIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        addContactIntent.setType("vnd.android.cursor.dir/raw_contact");
        String phone = mContactInfo.getPhone1().trim();
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        startActivity(addContactIntent);
    }

    /**
     * 编辑联系人
     */
    private void editContacts() {
        try {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            // The id must parse as a long. If it does not, the exception is printed and no editor
            // opens.
            Uri contactUri = ContentUris.withAppendedId(uri, Long.parseLong(mContactInfo.getId()));
            Intent addContactIntent = new Intent(Intent.ACTION_EDIT, contactUri);
            addContactIntent.setDataAndType(contactUri,
                    ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            startActivity(addContactIntent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除联系人
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("删除联系人").setMessage("删除本地通讯录的联系人数据")
                .setCancelable(true).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion runs only on confirm; the negative button just closes the dialog.
                deleteContacts();
            }
        }).setNegativeButton("取消", null);
        builder.create().show();
    }

    private void deleteContacts() {
        ContactsManager mContactsManager = new ContactsManager(getContentResolver());
        LogUtils.i(mContactInfo.getId());
        // The result is shown as a toast, and the screen closes about three seconds later whether
        // or not the delete succeeded.
        boolean isDelete = mContactsManager.deleteContact(mContactInfo.getId());
        if (isDelete) {
            TUtlis.showToast(this, "删除成功");
        } else {
            TUtlis.showToast(this, "删除失败");
        }
        // The delayed runnable sends an empty message so that handleMessage below finishes the
        // activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());
            }
        }, 3 * 1000);
    }

    /**
     * Created by the field initializer while the activity is constructed on the main thread, so it
     * runs on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
