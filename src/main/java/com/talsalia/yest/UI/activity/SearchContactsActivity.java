/*
 * Search screen over the contact list held statically by ContactFragment. Each change to the text
 * field drives ContactAdapter's filter, and tapping a result opens ContactDetailsActivity.
 * initData must run before initView, because the hint reports the list size. The result list stays
 * hidden while the field is empty.
 */
package com.talsalia.yest.UI.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.main.ContactFragment;
import com.talsalia.yest.adapter.ContactAdapter;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.bean.ContactInfo;

import java.util.ArrayList;

/**
 * 联系人搜索界面
 */
public class SearchContactsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    private TextView mTvCancel;
    private EditText mEtSearch;
    private ListView mLvContactFilter;
    private ArrayList<ContactInfo> mContactsList;
    private Context mContext;
    private Handler mHandler = new Handler();
    private ContactAdapter mContactAdapter;
    private ArrayList<ContactInfo> mSearchContactInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts);
        mContext = this;
        initData();
        initView();
    }

    private void initData() {
        // The static list is used by reference, not copied. When it is null an empty list is used
        // instead, so the hint count is 0.
        ArrayList<ContactInfo> contactInfoList = ContactFragment.mContactInfoList;
        if (contactInfoList != null) {
            mContactsList = contactInfoList;
        } else {
            mContactsList = new ArrayList<>();
        }
    }

    @Override
    public void initView() {
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLvContactFilter = (ListView) findViewById(R.id.lv_contact_filter);
        mTvCancel.setOnClickListener(this);
        mLvContactFilter.setOnItemClickListener(this);
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setHint("可搜索" + mContactsList.size() + "位联系人");
        mEtSearch.setFocusable(true);
        // Showing the soft keyboard for mEtSearch is deferred by 300 ms on mHandler rather than
        // requested during setup.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtSearch, 0);
            }
        }, 300);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The four strings follow the order ContactDetailsActivity reads: name, phone, id, then
        // the "ContactsInfo" tag. That tag makes it load the contact from the address book by id.
        ContactInfo contactInfo = (ContactInfo) adapterView.getAdapter().getItem(i);
        ArrayList<String> contactsList = new ArrayList<>();
        contactsList.add(contactInfo.getName());//case 0
        contactsList.add(contactInfo.getPhone1());//case 1:
        // Concatenating with an empty string always passes the id as a String.
        contactsList.add(contactInfo.getId() + "");//case 2
        contactsList.add("ContactsInfo");//case 3:来至联系人类

        Intent intent = new Intent(mContext, ContactDetailsActivity.class);
        intent.putExtra("ContactsInfo", contactsList);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try {
            // An empty field hides the list; the filter below still runs with the empty text.
            if (mEtSearch.length() == 0) {
                mLvContactFilter.setVisibility(View.INVISIBLE);
            } else if (mEtSearch.length() > 0) {
                mLvContactFilter.setVisibility(View.VISIBLE);
            }

            // The adapter is created on the first text change only, then reused. Each change, the
            // first included, passes the full current text to its filter.
            if (mContactAdapter == null) {
                mContactAdapter = new ContactAdapter(mContext, mContactsList, false);
                mLvContactFilter.setAdapter(mContactAdapter);
                mContactAdapter.getFilter().filter(charSequence);
                mLvContactFilter.setTextFilterEnabled(true);
            } else {
                mContactAdapter.getFilter().filter(charSequence);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
