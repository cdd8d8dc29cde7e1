/*
 * Fills rows of "more" entries, each showing an icon and a title taken from a MoreIcon. The icon
 * is fetched by Glide when the entry carries an icon string, and otherwise comes from a resource
 * id. Views are reused when Android passes back an existing row.
 */
package com.talsalia.yest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.yest.R;
import com.talsalia.yest.bean.MoreIcon;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MoreIcon> mMoreIcons;

    public MoreAdapter(Context context, ArrayList<MoreIcon> moreIcons) {
        this.mContext = context;
        this.mMoreIcons = moreIcons;
    }

    @Override
    public int getCount() {
        return mMoreIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return mMoreIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_more, null);
        }

        ImageView iv_icon = ViewHolder.get(convertView,R.id.iv_icon);
        TextView tv_content = ViewHolder.get(convertView,R.id.tv_content);

        MoreIcon moreIcon = mMoreIcons.get(position);
        // A non-empty icon string is loaded with Glide, which shows the launcher image while
        // loading and on failure. An empty or null string falls back to the entry's resource id,
        // which also replaces any image left on a recycled row.
        if (!TextUtils.isEmpty(moreIcon.getIcon())){
            Glide.with(mContext)
                    .load(moreIcon.getIcon())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(iv_icon);
        }else {
            iv_icon.setImageResource(moreIcon.getImgResId());
        }
        tv_content.setText(moreIcon.getTitle());
        return convertView;
    }
}
