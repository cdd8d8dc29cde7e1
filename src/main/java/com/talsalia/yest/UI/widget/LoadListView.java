/*
 * Calls ILoadListener.onLoad once the list stops scrolling with its last item visible; isLoading
 * then blocks further calls until loadComplete.
 */
package com.talsalia.yest.UI.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑动到底部时通过ILoadListener加载更多, 加载完成后调用loadComplete
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    private ILoadListener mListener;
    private boolean isLoading;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener listener) {
        mListener = listener;
    }

    /**
     * Must be called after each load, or onLoad never fires again.
     */
    public void loadComplete() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && mListener != null
                && getAdapter() != null && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            isLoading = true;
            mListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface ILoadListener {
        void onLoad();
    }
}
