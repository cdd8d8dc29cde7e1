/*
 * Shows a two-item menu titled with the entry's original number, built from the CallLogInfo stored
 * in the fragment arguments. The first item deletes every system call-log row with exactly that
 * number and reports whether any row went. The second item only tells the listener, which does the
 * clearing itself.
 */
package com.talsalia.yest.UI.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.DialogFragment;

import com.talsalia.yest.bean.CallLogInfo;
import com.talsalia.yest.imp.CallLogDialogItemClickListener;

/**
 * 通话记录长按菜单: 删除该号码的通话记录, 或进入批量删除
 */
public class CalllogDialogFragment extends DialogFragment {
    private static final String CALLLOGINFO = "CallLogInfo";
    /**
     * Kept only in this field, not in the arguments, so a dialog recreated by the framework has no
     * listener until one is set again.
     */
    private CallLogDialogItemClickListener mListener;

    public static CalllogDialogFragment newInstance(CallLogInfo callLogInfo) {
        CalllogDialogFragment fragment = new CalllogDialogFragment();
        Bundle bundle = new Bundle();
        // Stored as Serializable in the arguments, so the entry survives fragment recreation.
        bundle.putSerializable(CALLLOGINFO, callLogInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallLogDialogItemClickListener(CallLogDialogItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CallLogInfo info = (CallLogInfo) getArguments().getSerializable(CALLLOGINFO);
        String[] items = {"删除该通话记录", "清空通话记录"};
        return new AlertDialog.Builder(getActivity()).setTitle(info.getPhone2())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener a tap only dismisses the dialog, and no row is
                        // deleted.
                        if (mListener == null) {
                            return;
                        }
                        if (which == 0) {
                            int count = getActivity().getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                                    CallLog.Calls.NUMBER + "=?", new String[]{info.getPhone2()});
                            mListener.deleteCallLog(count > 0);
                        } else {
                            mListener.deleteAllCallLog();
                        }
                    }
                }).create();
    }
}
