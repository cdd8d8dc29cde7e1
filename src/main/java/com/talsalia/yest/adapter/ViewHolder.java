/*
 * Caches findViewById results in a SparseArray stored as the item view's tag.
 */
package com.talsalia.yest.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存: 每个convertView在tag中保存已找到的子控件
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The view's tag must hold nothing else, or this cast fails.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        // A lookup that found nothing is stored as null and is retried next time.
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
