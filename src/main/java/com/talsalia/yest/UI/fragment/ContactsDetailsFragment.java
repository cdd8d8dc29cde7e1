/*
 * Shows the phone numbers of one contact in a list and forwards a tapped number to MainActivity.
 * The contact is passed through newInstance as a Serializable argument, read in onCreate, and
 * bound in initView, which onActivityCreated calls after onCreateView has inflated mView. initView
 * also registers this fragment with ContactsNumberAdapter so taps arrive in clickDetails.
 * setContactsData swaps in an adapter for a different contact.
 */
package com.talsalia.yest.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsalia.yest.MainActivity;
import com.talsalia.yest.R;
import com.talsalia.yest.adapter.ContactsNumberAdapter;
import com.talsalia.yest.base.BaseFragment;
import com.talsalia.yest.bean.ContactInfo;

/**
 * 联系人详情界面
 */
public class ContactsDetailsFragment extends BaseFragment implements ContactsNumberAdapter.OnClickCallNumber {
    private Context mContext;
    private View mView;
    private ListView mLvCotacts;
    private ContactsNumberAdapter mContactsNumberAdapter;
    private ContactInfo mContactInfo;
    private static final String CONTACTSINFO = "ContactsInfo";

    /**
     * 创建一个 ContactsDetailsFragment 实例
     */
    public static ContactsDetailsFragment newInstance(ContactInfo contactInfo) {
        ContactsDetailsFragment cdf = new ContactsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTACTSINFO, contactInfo);
        cdf.setArguments(bundle);
        return cdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            mContactInfo = (ContactInfo) getArguments().getSerializable(CONTACTSINFO);
        }
    }

    @Override
    public void initView() {
        mLvCotacts = (ListView) mView.findViewById(R.id.lv_cotacts);
        if (mContactInfo != null) {
            mContactsNumberAdapter = new ContactsNumberAdapter(mContext, mContactInfo);
            mLvCotacts.setAdapter(mContactsNumberAdapter);
            // The listener is set through the class rather than through mContactsNumberAdapter,
            // and setContactsData does not call this again.
            ContactsNumberAdapter.setOnClickCallNumber(this);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This reuses the call-log detail layout, so the list id looked up in initView is the same
        // lv_cotacts.
        mView = inflater.inflate(R.layout.fragment_calllog_details, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * 更新数据
     */
    public void setContactsData(ContactInfo contactInfo) {
        // Needs initView to have run first so mLvCotacts is non-null; mContactInfo keeps the
        // contact that was passed at creation.
        mContactsNumberAdapter = new ContactsNumberAdapter(mContext, contactInfo);
        mLvCotacts.setAdapter(mContactsNumberAdapter);
    }

    @Override
    public void clickDetails(final String number) {
        // A null number is ignored; any other value goes to MainActivity's
        // startActivityForResult(String) through the static getInstance().
        if (number != null) {
            MainActivity.getInstance().startActivityForResult(number);
        }
    }
}
