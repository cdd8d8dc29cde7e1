/*
 * Shows the detail rows of one call-log entry in a list. newInstance stores the entry as a
 * Serializable argument, and onCreate reads it back. onActivityCreated calls initView after
 * onCreateView has inflated mView, so the list is found and bound at that point. setCallLogData
 * later replaces the list contents by creating a fresh adapter.
 */
package com.talsalia.yest.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsalia.yest.R;
import com.talsalia.yest.adapter.CallLogListAdapter;
import com.talsalia.yest.base.BaseFragment;
import com.talsalia.yest.bean.CallLogDetailsInfo;
import com.talsalia.yest.bean.CallLogInfo;

import java.util.ArrayList;

/**
 * 通讯记录详情界面
 */
public class CalllogDetailsFragment extends BaseFragment {
    private Context mContext;
    private View mView;
    private ListView mLvCallLog;
    private CallLogListAdapter mCallLogListAdapter;
    private CallLogInfo mContactInfo;
    /**
     * The argument key shared by newInstance and onCreate; the two must match or the entry is
     * lost.
     */
    private static final String CALLLOGINFO = "CallLogInfo";

    /**
     * 创建一个 CalllogDetailsFragment 实例
     */
    public static CalllogDetailsFragment newInstance(CallLogInfo callLogInfo) {
        CalllogDetailsFragment cdf = new CalllogDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CALLLOGINFO, callLogInfo);
        cdf.setArguments(bundle);
        return cdf;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A fragment built without newInstance has no arguments, so mContactInfo stays null and
        // initView leaves the list without an adapter.
        if (getArguments() != null) {
            mContactInfo = (CallLogInfo) getArguments().getSerializable(CALLLOGINFO);
        }
    }


    @Override
    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_calllog_details, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // mView must already be set by onCreateView; calling initView earlier would throw on the
        // null view.
        mLvCallLog = (ListView) mView.findViewById(R.id.lv_cotacts);

        if (mContactInfo != null) {
            ArrayList<CallLogDetailsInfo> callLogDetailsInfos = mContactInfo.getCallLogDetailsInfos();
            mCallLogListAdapter = new CallLogListAdapter(mContext, callLogDetailsInfos);
            mLvCallLog.setAdapter(mCallLogListAdapter);
        }
    }
    /**
     * 更新数据
     */
    public void setCallLogData(CallLogInfo callLogInfo) {
        // Callable only after initView, since mLvCallLog must be non-null. mContactInfo is not
        // updated here, so a re-run of initView would show the original entry again.
        mCallLogListAdapter = new CallLogListAdapter(mContext, callLogInfo.getCallLogDetailsInfos());
        mLvCallLog.setAdapter(mCallLogListAdapter);
    }
}
