/*
 * Shows contacts in a list, each row with a coloured initial avatar, name, number and call button,
 * plus an optional letter header where the first letter changes. For filtering, the Filter matches
 * the full list in allContactInfoList against number, name, first letter and pinyin. It then swaps
 * the matched list into mContactInfoList, which the row methods read. Only the constructor taking
 * isShowLetter sets allContactInfoList, so with the fragment constructor every filter yields an
 * empty list. Tapping call stores the contact in static fields on Common and starts DialActivity.
 */
package com.talsalia.yest.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.dial.DialActivity;
import com.talsalia.yest.UI.main.ContactFragment;
import com.talsalia.yest.bean.ContactInfo;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.ConverChineseCharToEn;
import com.talsalia.yest.tools.Utils;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter implements Filterable {
    private ContactFragment mContactFragment;
    private Context mContext;

    /**
     * Leaves allContactInfoList null and isShowLetter at its default of true.
     */
    public ContactAdapter(Context context, ArrayList<ContactInfo> contactInfoList, ContactFragment contactFragment) {
        this.mContext = context;
        this.mContactInfoList = contactInfoList;
        this.mContactFragment = contactFragment;
    }
    private ArrayList<ContactInfo> mContactInfoList;
    private ArrayList<ContactInfo> allContactInfoList;
    /**
     * When false, getView skips the header logic and the header stays hidden.
     */
    private boolean isShowLetter=true;
    /**
     * Both lists start as the same object. Filtering later points mContactInfoList at a new list,
     * while allContactInfoList keeps the full set.
     */
    public ContactAdapter(Context context, ArrayList<ContactInfo> contactInfoList,boolean isShowLetter) {
        this.mContext = context;
        this.mContactInfoList = contactInfoList;
        this.allContactInfoList = mContactInfoList;
        this.isShowLetter = isShowLetter;
    }

    @Override
    public int getCount() {
         // A null list is caught and reported as zero rows.
         int count=0;
        try {
          count= mContactInfoList.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return count ;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_contact, null);
        }
        final ContactInfo info = mContactInfoList.get(position);
        final String firstLetter=info.getFirstLetter();
        TextView tvName         = ViewHolder.get(convertView,R.id.tv_contact_name);
        TextView tvPhone        = ViewHolder.get(convertView,R.id.tv_contact_phone);
        TextView tvContactArea   = ViewHolder.get(convertView,R.id.tv_contact_area);
        TextView tvLetter       = ViewHolder.get(convertView,R.id.tv_letter);
        ImageView btCallItem=ViewHolder.get(convertView,R.id.bt_call_item);
        final TextView iv_contact_photo=ViewHolder.get(convertView,R.id.iv_contact_photo);
        // Hidden first so a recycled row shows no stale header when this row needs none or when
        // the header logic throws.
        tvLetter.setVisibility(View.GONE);
        // An empty name shows no initial.
        iv_contact_photo.setText(info.getName().isEmpty() ? "" : info.getName().subSequence(0, 1));
/**
 * 筛选首字母 显示
 */
        try {
            if (isShowLetter) {
                // The header shows on the first row and wherever the first character differs from
                // the previous contact's, e.g. first letters a, a, b give headers on rows 0 and 2.
                // An empty firstLetter throws here and is caught, leaving the header hidden.
                if (position == 0 || ((ContactInfo) getItem(position - 1)).getFirstLetter().charAt(0) != firstLetter.charAt(0)) {


                    final String curLetter = Utils.getFirstLetter(info.getFirstLetter());
                    tvLetter.setVisibility(View.VISIBLE);
                    tvLetter.setText(curLetter);
                } else {
                    tvLetter.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }
         // Fallback for a null or empty firstLetter, so the colour chain below falls through to
         // the default background.
         String text="null";
        try {
             text = String.valueOf(firstLetter.charAt(0));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Default background, which is also kept for any first character other than lowercase a to
        // z, such as uppercase letters or digits.
        iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_shape);
        // Lowercase letters map to five shapes: a to d take yellow, green, pink and violet, and e
        // and f take the default. From g on, the cycle yellow, green, pink, violet, default
        // repeats, e.g. q is yellow and z is the default.
        if (text.equals("a")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_yellow_shape);
        }
        else if (text.equals("b")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_green_shape);
        }
        else if (text.equals("c")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_pink_shape);
        }
        else if (text.equals("d")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_violet_shape);
        }
        else if (text.equals("e")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_shape);
        }
        else if (text.equals("f")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_shape);
        }
        else if (text.equals("g")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_yellow_shape);
        }
        else if (text.equals("h")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_green_shape);
        }
        else if (text.equals("i")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_pink_shape);
        }
        else if (text.equals("j")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_violet_shape);
        }
        else if (text.equals("k")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_shape);
        }
        else if (text.equals("l")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_yellow_shape);
        }
        else if (text.equals("m")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_green_shape);
        }
        else if (text.equals("n")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_pink_shape);
        }
        else if (text.equals("o")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_violet_shape);
        }
        else if (text.equals("p")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_shape);
        }
        else if (text.equals("q")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_yellow_shape);
        }
        else if (text.equals("r")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_green_shape);
        }
        else if (text.equals("s")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_pink_shape);
        }
        else if (text.equals("t")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_violet_shape);
        }
        else if (text.equals("u")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_shape);
        }
        else if (text.equals("v")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_yellow_shape);
        }
        else if (text.equals("w")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_green_shape);
        }
        else if (text.equals("x")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_pink_shape);
        }
        else if (text.equals("y")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_violet_shape);
        }
        else if (text.equals("z")){
            iv_contact_photo.setBackgroundResource(R.drawable.contact_roundness_shape);
        }




        tvName.setText(info.getName());
        tvPhone.setText(info.getPhone1());

        // Rebound on every getView so that a recycled row dials its current contact.
        btCallItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call target is handed over through static fields on Common, and the number
                // as the phone_number extra that DialActivity reads.
                Common.mCallPhone = info.getPhone1();
                Common.mCallArea = info.getPhoneArea();
                Common.mCallName = info.getName();
                Intent intent = new Intent(mContext, DialActivity.class);
                intent.putExtra("phone_number", info.getPhone1());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. It holds no state of its own and reads the adapter's
        // lists.
        Filter filter=new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // publishResults runs on the UI thread and replaces the shown list with the
                // matches. Zero matches invalidates the data set instead of reporting a change.
                mContactInfoList=(ArrayList<ContactInfo>)results.values;
                if (results.count>0) {
                    notifyDataSetChanged();
                }else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a worker thread and reads only allContactInfoList, so
                // each search starts from the full set rather than from the previous result.
                String keyword=constraint.toString();
                FilterResults results =new FilterResults();
                ArrayList<ContactInfo> contactList=new ArrayList<ContactInfo>();
                // With no full list, the result is an empty list rather than null, so
                // publishResults still receives a list.
                if(allContactInfoList!=null &&allContactInfoList.size()!=0){
                    for(ContactInfo cb:allContactInfoList){

                        //把汉字转换成拼音
                        String pinYin = ConverChineseCharToEn.converterToPingYingHeadUppercase(cb.getName()).replace("-","").toLowerCase();
                        //1  电话号码
                        if (cb.getPhone1().indexOf(keyword) > -1){
                            contactList.add(cb);
                            continue;
                        }else if(cb.getName().indexOf(keyword) > -1){//2  姓名
                            contactList.add(cb);
                            continue;
                        }else if (cb.getFirstLetter().toLowerCase().indexOf(keyword.toLowerCase()) > -1) {//Hans的索引方式  3
                            contactList.add(cb);
                            continue;
                        } else if (pinYin.indexOf(keyword.toLowerCase()) > -1){//拼音  3
                            contactList.add(cb);
                        }};

                }
                // count drives the choice in publishResults between a change and an invalidation.
                results.values=contactList;
                results.count=contactList.size();
                return results;
            }
        };
        return filter;
    }

    }
