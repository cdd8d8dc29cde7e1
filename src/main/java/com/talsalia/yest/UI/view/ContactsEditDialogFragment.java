/*
 * Offers either edit and delete, for address-book contacts, or a single add item, for other
 * numbers, chosen by the isContacts argument. The chosen row reaches OnEditContactsListener as
 * EDIT_OR_ADD or DELETE.
 */
package com.talsalia.yest.UI.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 联系人详情的编辑菜单: 通讯录联系人可编辑或删除, 通话记录中的号码可新建联系人
 */
public class ContactsEditDialogFragment extends DialogFragment {
    public static final int EDIT_OR_ADD = 1;
    public static final int DELETE = 2;
    private OnEditContactsListener mEditListener;

    public static ContactsEditDialogFragment newInstance(boolean isContacts, String contactId) {
        ContactsEditDialogFragment fragment = new ContactsEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isContacts", isContacts);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setEditListener(OnEditContactsListener listener) {
        mEditListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = getArguments().getBoolean("isContacts")
                ? new String[]{"编辑联系人", "删除联系人"} : new String[]{"新建联系人"};
        return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mEditListener != null) {
                    // Row 0 is edit in the two-item menu and add in the one-item menu, so both map
                    // to EDIT_OR_ADD; row 1 exists only in the two-item menu and maps to DELETE.
                    mEditListener.onEditContacts(which == 0 ? EDIT_OR_ADD : DELETE);
                }
            }
        }).create();
    }

    public interface OnEditContactsListener {
        void onEditContacts(int state);
    }
}
