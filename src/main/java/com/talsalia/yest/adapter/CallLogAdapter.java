/*
 * Binds a list of CallLogInfo entries to call log rows in a ListView, one row per entry. The owner
 * hands in the list with setListView before the adapter is shown and toggles edit mode with
 * setEditState. getView then fills each row with the name or number, the area, a repeat count, a
 * call type icon and a relative time. Taps go out through two static listeners: the delete icon
 * reports the entry's phone2, and the call icon passes the whole entry.
 */
package com.talsalia.yest.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.bean.CallLogInfo;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter {
    private Fragment mDialFragment;
    private Activity mContext;
    private ArrayList<CallLogInfo> mList;
    private boolean isEdit;
    /**
     * Static, so one listener serves every CallLogAdapter instance, and a later setter call
     * overwrites the earlier one for all of them.
     */
    private static OndeleteNumberListener mOndeleteNumberListener;
    public static void setOndeleteNumberListener(OndeleteNumberListener ondeleteNumberListener){
        mOndeleteNumberListener = ondeleteNumberListener;
    }
    private static OnClickDetailsListener mOnClickDetailsListener;
    public static void setOnClickDetailsListener(OnClickDetailsListener onClickDetailsListener){
        mOnClickDetailsListener = onClickDetailsListener;
    }
    public CallLogAdapter(Activity context) {
        this.mContext = context;
    }
    /**
     * Must run before the adapter is attached, because getCount reads mList without a null check.
     * The list reference is kept as is, so later changes to it appear after the next
     * notifyDataSetChanged.
     */
    public void setListView(ArrayList list){
        this.mList = list;
    }
    /**
     * Only getView reads this flag, so the change shows once rows are rebound.
     */
    public void setEditState(boolean isEdit){
        this.isEdit = isEdit;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_calllog,null);
        }
        final CallLogInfo info = mList.get(position);
        TextView tvCallName = ViewHolder.get(convertView,R.id.tv_call_name);
        TextView tvCallPhone = ViewHolder.get(convertView,R.id.tv_call_phone);
        TextView tvCallArea = ViewHolder.get(convertView,R.id.tv_call_area);
        TextView tvCallCount = ViewHolder.get(convertView,R.id.tv_call_count);
        ImageView ivCallType = ViewHolder.get(convertView,R.id.iv_call_type);
        ViewHolder.get(convertView,R.id.rlyt_item);
        ImageView ivCall=ViewHolder.get(convertView,R.id.iv_call);
        final TextView tvCallTime=ViewHolder.get(convertView,R.id.tv_call_time);
        TextView tv_call_number=ViewHolder.get(convertView,R.id.tv_call_number);
        ImageView iv_delete=ViewHolder.get(convertView,R.id.iv_delete);
        // With no name, the number takes the name slot and the second number line is hidden. With
        // a name, phone2 is shown below it.
        if(TextUtils.isEmpty(info.getName())) {
            tvCallName.setText(info.getPhone1());
            tvCallArea.setText(info.getPhoneArea());
            tv_call_number.setVisibility(View.GONE);
        }else{
            tvCallName.setText(info.getName());
            tvCallArea.setText(info.getPhoneArea());
            tv_call_number.setText(info.getPhone2());
            tv_call_number.setVisibility(View.VISIBLE);
        }
        tvCallArea.setText(info.getPhoneArea());
        // The count appears only for grouped entries, e.g. three detail records give "(3)". The
        // else branch clears text left over from a recycled row.
        if(info.getCallLogDetailsInfos().size()>1) {
            tvCallCount.setText("(" + info.getCallLogDetailsInfos().size() + ")");
        }else{
            tvCallCount.setText("");
        }
        tvCallArea.setText(info.getPhoneArea());
        // Types other than incoming, outgoing and missed show no icon.
        if(info.getCallLogType() == CallLog.Calls.INCOMING_TYPE){
            ivCallType.setImageResource(R.drawable.ic_call_in);
        }else if(info.getCallLogType() == CallLog.Calls.OUTGOING_TYPE){
            ivCallType.setImageResource(R.drawable.ic_call_out);
        }else if(info.getCallLogType() == CallLog.Calls.MISSED_TYPE){
            ivCallType.setImageResource(R.drawable.ic_call_mis);
        }else{
            ivCallType.setImageDrawable(null);
        }

        // calltime holds epoch milliseconds as text. DateUtils turns it into a phrase relative to
        // now, such as a number of minutes or days ago.
        if(info.getCalltime()!=null) {

            Long longDate = Long.parseLong(info.getCalltime());

            try {
                CharSequence date = DateUtils.getRelativeTimeSpanString(mContext, longDate);
                tvCallTime.setText(date);
            } catch (Resources.NotFoundException e) {
                //ignore
            }
        }


        // Edit mode swaps the call icon for the delete icon. INVISIBLE keeps the call icon's
        // space, whereas outside edit mode the delete icon is removed with GONE.
        if(isEdit){
            iv_delete.setVisibility(View.VISIBLE);
            ivCall.setVisibility(View.INVISIBLE);
        }else{
            iv_delete.setVisibility(View.GONE);
            ivCall.setVisibility(View.VISIBLE);
        }
       // Listeners are set on every bind so that a recycled row reports its current entry, not the
       // one it showed before.
       iv_delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               if (mOndeleteNumberListener!=null){
                   mOndeleteNumberListener.delete(info.getPhone2());
               }
           }
       });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickDetailsListener!=null){
                    info.getId();
                    info.getName();
                    info.getPhone1();
                    mOnClickDetailsListener.clickDetails(info);
                }
            }
        });




        return convertView;
    }
     public interface OnClickDetailsListener{
         void clickDetails(CallLogInfo calllogdetails);
     }
    public interface  OndeleteNumberListener{
        void delete(String pusnumber);
    }
}
