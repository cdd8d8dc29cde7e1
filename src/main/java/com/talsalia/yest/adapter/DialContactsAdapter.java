/*
 * Backs a dial-pad contact list. assignment copies a full contact list and shows it, and getFilter
 * narrows the rows to contacts whose first phone contains the typed text. Two lists are kept:
 * allContactInfoList is the unfiltered source that the filter searches, and mContactInfoList is
 * what getCount, getItem and getView read. Filtering replaces mContactInfoList with a new list. A
 * tap on a row's button passes that row's contact to a single listener, which is static and so
 * shared by every instance.
 */
package com.talsalia.yest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.bean.ContactInfo;

import java.util.ArrayList;

public class DialContactsAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private ArrayList<ContactInfo> mContactInfoList;
    private ArrayList<ContactInfo> allContactInfoList;
    /**
     * Setting it from anywhere replaces the listener for all adapters. Rows check it for null only
     * at click time, so a listener registered after the rows were drawn still receives clicks.
     */
    private static OnClickDetailsListener mOnClickDetailsListener;
    private boolean isShowLetter = true;

    public DialContactsAdapter(Context context) {
        this.mContext = context;
        mContactInfoList = new ArrayList<>();
    }

    /**
     * Shows the given list directly but leaves allContactInfoList unset, so filtering yields no
     * rows until assignment is called.
     */
    public DialContactsAdapter(Context context, ArrayList<ContactInfo> allContactInfoList) {
        this.mContext = context;
        this.mContactInfoList = allContactInfoList;
    }

    public static void setOnClickDetailsListener(
            OnClickDetailsListener onClickDetailsListener) {
        mOnClickDetailsListener = onClickDetailsListener;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise a shallow clone becomes both
     * the filter source and the shown list, so adding or removing items in the caller's list later
     * does not change the rows.
     */
    public void assignment(ArrayList<ContactInfo> contactInfoList) {
        if (contactInfoList != null) {
            allContactInfoList = (ArrayList<ContactInfo>) contactInfoList.clone();
            mContactInfoList = allContactInfoList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Yields 0 instead of failing when the shown list cannot be read, such as while it is
        // null.
        int count = 0;
        try {
            count = mContactInfoList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mContactInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dial_contact, null);
        }
        // The click listener is rebound on every call, so a recycled row reports the contact now
        // at this position, not the one it showed before.
        final ContactInfo info = mContactInfoList.get(position);

        TextView tvName = ViewHolder.get(convertView, R.id.tv_contact_name);
        TextView tvPhone = ViewHolder.get(convertView, R.id.tv_contact_phone);
        TextView tvArea = ViewHolder.get(convertView, R.id.tv_contact_area);
        ImageView btCallItem = ViewHolder.get(convertView, R.id.bt_call_item);

        tvName.setText(info.getName());
        tvPhone.setText(info.getPhone1());
        tvArea.setText(info.getPhoneArea());

        btCallItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickDetailsListener != null) {
                    mOnClickDetailsListener.clickDetails(info);
                }
            }
        });
        return convertView;
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(
                    CharSequence constraint, FilterResults results) {
                // performFiltering always returns a list, possibly empty, so the shown list is
                // never null after filtering. An empty result invalidates the data set instead of
                // only notifying a change.
                mContactInfoList = (ArrayList<ContactInfo>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The match is a substring test, not a prefix test. Typing "23" keeps a phone
                // "0123" because indexOf returns 2, and an empty constraint keeps every contact
                // because indexOf("") is 0.
                String prefixString = constraint.toString();
                final FilterResults results = new FilterResults();
                ArrayList<ContactInfo> sortList = new ArrayList<>();
                if (allContactInfoList != null && allContactInfoList.size() != 0) {
                    for (ContactInfo item : allContactInfoList) {
                        if (item.getPhone1().indexOf(prefixString) > -1) {
                            sortList.add(item);
                        }
                    }
                }
                results.values = sortList;
                results.count = sortList.size();
                return results;
            }
        };
        return filter;
    }

    /**
     * Called when the call button of a contact item is clicked.
     */
    public interface OnClickDetailsListener {
        void clickDetails(ContactInfo info);
    }

}
