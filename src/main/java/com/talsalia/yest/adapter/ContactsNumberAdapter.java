/*
 * Lists the phone numbers of a single contact, one row per entry in getPhones, with the matching
 * entry of getLocations as its area. When getPhones is null, it falls back to a single row built
 * from phone1 and phoneArea. Both the call icon and the rest of the row report the row's number to
 * one static OnClickCallNumber listener. They do so only when the number is non-empty and a
 * listener is set.
 */
package com.talsalia.yest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.bean.ContactInfo;

import java.util.ArrayList;

public class ContactsNumberAdapter extends BaseAdapter {

    private ContactInfo mContactInfo;
    private ArrayList<String> numbers;
    private Context mContext;
    private ArrayList<String> locations;
           /**
            * Public and static, so any code can replace it, and the last setter call applies to
            * every adapter.
            */
           public static OnClickCallNumber mOnClickCallNumber;
    public static void setOnClickCallNumber(OnClickCallNumber onClickCallNumber){
        mOnClickCallNumber = onClickCallNumber;
    }

    /**
     * contactInfoList must be non-null, since its phone and location lists are read here.
     */
    public ContactsNumberAdapter( Context context,ContactInfo contactInfoList) {
        this.mContext = context;
        this.mContactInfo = contactInfoList;
        this.numbers=contactInfoList.getPhones();
        this.locations=contactInfoList.getLocations();
    }
    @Override
    public int getCount() {
        // Null phones still give one row, which getView fills from phone1.
        return numbers==null ? 1 : this.numbers.size();
    }

    @Override
    public Object getItem(int position) {
        // getView only calls this when numbers is non-null, so the Integer placeholder never
        // reaches its String cast.
        return numbers==null ? Integer.valueOf(0) : numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_contact_details, null);
        }
        TextView tvName         = ViewHolder.get(convertView,R.id.tv_contact_name);
        TextView tvPhone        = ViewHolder.get(convertView,R.id.tv_contact_phone);
        TextView tvArea = ViewHolder.get(convertView, R.id.tv_contact_area);
        ImageView btCallItem=ViewHolder.get(convertView,R.id.bt_call_item);
        LinearLayout ll= ViewHolder.get(convertView,R.id.ll);

        String num;
        String location=null;
        // Locations, when present, must be as long as numbers, since both are read at the same
        // position.
        if (numbers!=null) {
            num = (String) getItem(position);
             location = locations == null ? null : locations.get(position);
        }else {
            num=mContactInfo.getPhone1();
            location = mContactInfo.getPhoneArea();
        }


        // Without a name, every row shows phone1 in the name slot and hides the number view, while
        // the area still shows this row's location.
        if(!TextUtils.isEmpty(mContactInfo.getName())) {
            tvName.setText(mContactInfo.getName());
            tvPhone.setText(num);
            tvPhone.setVisibility(View.VISIBLE);
            tvArea.setText(location);
        }else{
            tvName.setText(mContactInfo.getPhone1());
            tvPhone.setVisibility(View.GONE);
            tvArea.setText(location);
        }

        // The number is read again at tap time from the captured position rather than taken from
        // the bound text.
        btCallItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String num;
                if (numbers!=null){
                    num=numbers.get(position);
                }else {
                    num=mContactInfo.getPhone1();
                }
                if (mOnClickCallNumber!=null && !TextUtils.isEmpty(num)){
                    mOnClickCallNumber.clickDetails(num);
                }
            }
        });
        // The whole row body reports the same number as the call icon.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num;
                if (numbers!=null){
                    num=numbers.get(position);
                }else {
                    num=mContactInfo.getPhone1();
                }
                if (mOnClickCallNumber!=null && !TextUtils.isEmpty(num)){
                    mOnClickCallNumber.clickDetails(num);
                }
            }
        });

        return convertView;
    }


    public interface OnClickCallNumber{
        void clickDetails(String number);
    }
}
