/*
 * Shows the device call log as a list that is filled and paged through EventBus events. A
 * "CallLogData" event replaces the whole list and installs the adapter and a scroll listener.
 * Scrolling to the end moves the shared presenter offset forward by 50 and requests the next page,
 * which arrives as "updateCallLogList" and is appended, or replaces the list when the "needUpdate"
 * preference is set. A long press opens a dialog whose callbacks either delete that row or switch
 * the adapter into edit mode. In edit mode the title buttons either clear the whole call log or
 * leave edit mode. mCallLogInfos is the list given to the adapter, and position links a
 * long-pressed row to its later removal.
 */
package com.talsalia.yest.UI.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.ContactDetailsActivity;
import com.talsalia.yest.UI.view.CalllogDialogFragment;
import com.talsalia.yest.adapter.CallLogAdapter;
import com.talsalia.yest.base.BaseFragment;
import com.talsalia.yest.bean.CallLogInfo;
import com.talsalia.yest.imp.CallLogDialogItemClickListener;
import com.talsalia.yest.presenter.PresenterCalllog;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.LogUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CallLogFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, CallLogAdapter.OndeleteNumberListener, CallLogAdapter.OnClickDetailsListener, CallLogDialogItemClickListener {
    /**
     * The inflated layout is kept here so that onCreateView can return the same view again.
     */
    private View mView;
    /**
     * The list given to the adapter by setListView; the handlers change it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<CallLogInfo> mCallLogInfos = new ArrayList<>();
    private Context mContext;
    private ListView mCallLogListView;
    private TextView mIvTitleLeft, mIvTitleRight;
    private CallLogAdapter mCallLogAdapter;
    private static final String CONTACTSINFO = "ContactsInfo";
    private static final String CALLLOG_FRAGMENT = "CALLLOG_FRAGMENT";
    /**
     * Only written by deleteCallLog; delete() uses a local variable of the same name instead.
     */
    private boolean isDeleteSucceed;
    /**
     * True from deleteAllCallLog until the right title button is pressed; while it is set, long
     * presses and detail clicks are ignored.
     */
    private boolean isEdit;
    private CalllogDialogFragment mCdf;
    /**
     * Row index used by the removal paths: set by a long press, or by delete() when it finds a
     * matching number.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        EventBus.getDefault().registerSticky(this);
        if (mCallLogAdapter == null) {
            mCallLogAdapter = new CallLogAdapter(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused. It is detached from its old parent first, because
        // a view that still has a parent cannot be returned again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_call_log, container, false);
        } else {
            ViewGroup vp = (ViewGroup) mView.getParent();
            if (vp != null) {
                vp.removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached view is only wired up once, so returning to this fragment does not look up
        // views or add listeners again.
        if (mCallLogListView == null) {
            initView();
        }
    }

    @Override
    public void initView() {
        ((TextView) mView.findViewById(R.id.tv_title)).setText("通话记录");
        mCallLogListView = (ListView) mView.findViewById(R.id.lv_calllog);
        mIvTitleLeft = (TextView) mView.findViewById(R.id.iv_title_left);
        mIvTitleRight = (TextView) mView.findViewById(R.id.iv_title_right);
        mCallLogListView.setOnItemLongClickListener(this);
        mCallLogListView.setOnItemClickListener(this);
        mIvTitleLeft.setOnClickListener(this);
        mIvTitleRight.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        needUpdate();
    }

    /*
    需要取更新最新的数据显示
    * */
    private void needUpdate() {
        // Reads the "needUpdate" flag with a default of false; both subscriber methods set it back
        // to false after a load.
        boolean needUpdate = (boolean) SPUtils.get(getActivity(), "needUpdate", false);
        if (needUpdate) {
            PresenterCalllog presenterCalllog = PresenterCalllog.getInstance(getActivity());
            // Resets the presenter's shared offset so the reload starts at the first page. The
            // result arrives in updateCallLogList while the flag is still true, so the old rows
            // are cleared there instead of having the new ones appended.
            presenterCalllog.start = 0;
            presenterCalllog.onInit();
            presenterCalllog.requestEvent();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the adapter, so the index matches the rows the list is showing.
        CallLogInfo callLogInfo = (CallLogInfo) adapterView.getAdapter().getItem(i);
        callNumber(callLogInfo.getPhone1());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!isEdit) {
            CallLogInfo callLogInfo = (CallLogInfo) adapterView.getAdapter().getItem(i);
            // A new dialog is created for each long press, and the row index is saved for
            // deleteCallLog.
            mCdf = CalllogDialogFragment.newInstance(callLogInfo);
            mCdf.show(getFragmentManager(), "CalllogDialogFragment");
            mCdf.setCallLogDialogItemClickListener(this);
            position = i;
        }
        // Returning true consumes the long press, so onItemClick is not also fired for the same
        // touch.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                showDeleteDialog();
                break;
            case R.id.iv_title_right:
                // Leaves edit mode by hiding both title buttons and redrawing the rows without the
                // edit state.
                mIvTitleLeft.setVisibility(View.GONE);
                mIvTitleRight.setVisibility(View.GONE);
                mCallLogAdapter.setEditState(false);
                mCallLogAdapter.notifyDataSetChanged();
                isEdit = false;
                break;
        }
    }

    /*
     *删除通话记录的提示框
     * */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).
                setTitle("清除通话记录").
                setMessage("是否删除所有通话记录").
                setCancelable(true).
                setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // A null selection deletes every row in the system call log; the local
                        // list is then emptied to match.
                        mContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
                        mCallLogInfos.clear();
                        mCallLogAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void delete(String number) {
        // Deletes the provider rows whose number column equals the given number and returns how
        // many were removed.
        int i = mContext.getContentResolver().
                delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{number});
        boolean isDeleteSucceed = i > 0 ? true : false;
        // Finds the first row whose getPhone2 equals the number. If no row matches, position keeps
        // its earlier value.
        for (int j = 0; j < mCallLogInfos.size(); j++) {
            if (number.equals(mCallLogInfos.get(j).getPhone2())) {
                position = j;
                break;
            }
        }
        showDeleteInfo(isDeleteSucceed);
    }

    //提示删除结果
    private void showDeleteInfo(boolean delete_info) {
        try {

            if (delete_info) {
                // Removes the row at the saved position: the deleted number's row, or the last
                // long-pressed one. The catch absorbs an out-of-range index.
                mCallLogInfos.remove(position);
                mCallLogAdapter.notifyDataSetChanged();
                TUtlis.showToast(mContext, "删除成功");
            } else {
                TUtlis.showToast(mContext, "删除失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickDetails(CallLogInfo callLogInfo) {
        if (!isEdit) {
            LogUtils.i("testcalllog", callLogInfo.toString());
            ArrayList<String> contacts = new ArrayList<>();
            contacts.add(callLogInfo.getName());
            contacts.add(callLogInfo.getPhone1());
            contacts.add("" + callLogInfo.getId());
            contacts.add(CALLLOG_FRAGMENT);
            LogUtils.i("testlog", contacts.get(2));
            Intent detailsIntent = new Intent(mContext, ContactDetailsActivity.class);
            detailsIntent.putExtra(CONTACTSINFO, contacts);
            startActivity(detailsIntent);
        }
    }

    //获得更新的List
    @Subscriber(tag = "updateCallLogList")
    private void updateCallLogList(ArrayList<CallLogInfo> logInfos) {
        // An empty page means there is nothing further to load, so the progress dialog is hidden
        // and the list is left as it is.
        if (logInfos.size() == 0) {
            Common.hideDialog();
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        } else {
            boolean datachanged = (boolean) SPUtils.get(getActivity(), "needUpdate", false);
            // The flag means this page is a reload from offset 0, so it replaces the shown rows
            // instead of being appended to them.
            if (datachanged) {
                mCallLogInfos.clear();
                Common.hideDialog();
            }
            mCallLogInfos.addAll(logInfos);
            mCallLogAdapter.setListView(mCallLogInfos);
            mCallLogAdapter.notifyDataSetChanged();
            // Cleared so the next onResume does not reload again.
            SPUtils.put(getActivity(), "needUpdate", false);
            Common.hideDialog();
        }
    }

    //获得数据库的list
    @Subscriber(tag = "CallLogData")
    private void getCallLogData(ArrayList<CallLogInfo> logInfos) {
        // Replaces all rows and binds the adapter and its callbacks. Each call installs a new
        // scroll listener in place of the previous one.
        mCallLogInfos.clear();
        mCallLogInfos.addAll(logInfos);
        mCallLogAdapter.setListView(mCallLogInfos);
        mCallLogListView.setAdapter(mCallLogAdapter);
        mCallLogAdapter.notifyDataSetChanged();
        mCallLogAdapter.setOndeleteNumberListener(this);
        mCallLogAdapter.setOnClickDetailsListener(this);
        mCallLogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires when scrolling stops with the last row visible. For example, with 50
                // rows and last visible index 49, 49 >= 49, so the next page is requested at start
                // 50.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mCallLogListView.getLastVisiblePosition() >= mCallLogInfos.size() - 1) {
                    LogUtils.i("   //开始加载");
                    Common.showDialog(mContext, getString(R.string.get_user_data));
                    PresenterCalllog presenterCalllog = PresenterCalllog.getInstance(getActivity());
                    // The offset lives on the presenter singleton and is read by its onInit and
                    // requestEvent.
                    presenterCalllog.start += 50;
                    presenterCalllog.onInit();
                    presenterCalllog.requestEvent();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        SPUtils.put(getActivity(), "needUpdate", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void deleteCallLog(boolean delete) {
        // A failure only shows the failure toast. A success removes the row saved by the last long
        // press, with the progress dialog shown and hidden around the change.
        if (!delete) {
            showDeleteInfo(delete);
        } else {
            Common.showDialog(mContext, getString(R.string.delete_callLog));
            isDeleteSucceed = delete;
            mCallLogInfos.remove(position);
            mCallLogAdapter.notifyDataSetChanged();
            Common.hideDialog();
        }
        // Both branches dismiss the dialog, so this needs mCdf to have been set by a long press.
        mCdf.dismiss();
    }

    @Override
    public void deleteAllCallLog() {
        // Enters edit mode by showing both title buttons, redrawing rows in the adapter's edit
        // state and closing the dialog.
        mIvTitleLeft.setVisibility(View.VISIBLE);
        mIvTitleRight.setVisibility(View.VISIBLE);
        mCallLogAdapter.setEditState(true);
        mCallLogAdapter.notifyDataSetChanged();
        isEdit = true;
        mCdf.dismiss();
    }
}
