/*
 * Keeps one TabInfo per added tab and swaps Fragments in the container whenever the selected tab
 * changes. The call order is setup(context, manager, containerId), then addTab for each tab;
 * attaching to the window then shows the current tab. Tab changes made before attachment are
 * ignored, and onAttachedToWindow catches up by showing whatever tab is current at that point.
 * doTabChanged builds the transaction and moves mLastTab, and its callers commit it.
 */
package com.talsalia.yest.UI.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost whose tabs are Fragments shown in the container given to setup: the current tab's
 * Fragment is attached there and the previous one detached (kept, with its view).
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * One TabInfo per tab, in the order added; doTabChanged finds entries here by tag.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * Tab whose fragment is attached now; null until the first switch.
     */
    private TabInfo mLastTab;
    /**
     * True only between attach and detach from the window; while false, onTabChanged does nothing.
     */
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Created on first selection and kept afterwards, so switching back reattaches the same
         * instance.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost.setup() must run before any addTab, so this overload has to be called first.
        setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Each tab's own content is an empty zero-size View, so TabHost's content area shows
        // nothing; the real content is the Fragment placed in mContainerId.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        FragmentTransaction ft = doTabChanged(getCurrentTabTag());
        if (ft != null) {
            ft.commit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId);
            if (ft != null) {
                ft.commit();
            }
        }
    }

    private FragmentTransaction doTabChanged(String tabId) {
        TabInfo newTab = null;
        // The loop does not break, so with duplicate tags the last matching TabInfo wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // An unknown tag, or reselecting the current tab, yields no transaction, and callers then
        // commit nothing.
        if (newTab == null || mLastTab == newTab) {
            return null;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (mLastTab != null && mLastTab.fragment != null) {
            // Detach, not remove: the fragment stays in the manager with its state and is
            // reattached later.
            ft.detach(mLastTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            ft.attach(newTab.fragment);
        }
        mLastTab = newTab;
        return ft;
    }
}
