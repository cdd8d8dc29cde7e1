/*
 * Runs an image carousel. setADData takes parallel lists of picture addresses and click links.
 * initPoint builds one dot per picture in the parent's ll_point layout, initADData builds one
 * ImageView page per picture, and setAdAdapter binds the pages to a ViewPager and starts the
 * timer. The calls need that order, since the dots and pages are sized from mPictures and the
 * adapter reads mPages. mCycle reposts itself on mHandler until stopCycle removes it, so the owner
 * must call stopCycle when the screen goes away.
 */
package com.talsalia.yest.UI.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talsalia.yest.R;

import java.util.ArrayList;

/**
 * 拨号页的轮播广告: 每页一张图片(Glide加载), 每页一个圆点, 定时翻页, 点击打开广告链接
 */
public class ADView {
    private static final long CYCLE_MILLIS = 3000;
    private Context mContext;
    private ArrayList<?> mPictures = new ArrayList<>();
    private ArrayList<?> mUrls = new ArrayList<>();
    private ArrayList<ImageView> mPages = new ArrayList<>();
    private LinearLayout mPoints;
    private ViewPager mViewPager;
    /**
     * Bound to the constructing thread's Looper, so ADView must be built on a thread that has one,
     * normally the main thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mViewPager != null && mPages.size() > 1) {
                // Wraps around: with 3 pages, current item 2 gives (2 + 1) % 3 = 0, the first
                // page.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
            }
            // Reposted even with zero or one page, so the timer keeps ticking until stopCycle.
            mHandler.postDelayed(this, CYCLE_MILLIS);
        }
    };

    public ADView(Context context) {
        mContext = context;
    }

    public void setADData(ArrayList<?> pictures, ArrayList<?> urls) {
        // Null lists become empty lists, so the loops below then produce no dots or pages.
        mPictures = pictures == null ? new ArrayList<>() : pictures;
        mUrls = urls == null ? new ArrayList<>() : urls;
    }

    public void initPoint(View parent) {
        mPoints = (LinearLayout) parent.findViewById(R.id.ll_point);
        mPoints.removeAllViews();
        for (int i = 0; i < mPictures.size(); i++) {
            View point = new View(mContext);
            point.setBackgroundResource(R.drawable.ad_point);
            // These sizes and margins are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(6, 0, 6, 0);
            mPoints.addView(point, params);
        }
        selectPoint(0);
    }

    public void initADData() {
        mPages.clear();
        for (int i = 0; i < mPictures.size(); i++) {
            ImageView page = new ImageView(mContext);
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(String.valueOf(mPictures.get(i))).into(page);
            // A picture without a matching entry in mUrls gets "" and so ignores clicks; only
            // links starting with "http", which includes "https", open through ACTION_VIEW.
            final String url = i < mUrls.size() ? String.valueOf(mUrls.get(i)) : "";
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (url.startsWith("http")) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            mPages.add(page);
        }
    }

    public void setAdAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
        // Clearing first keeps a repeated call from running two timer chains at once.
        stopCycle();
        mHandler.postDelayed(mCycle, CYCLE_MILLIS);
    }

    public void stopCycle() {
        mHandler.removeCallbacks(mCycle);
    }

    private void selectPoint(int position) {
        for (int i = 0; mPoints != null && i < mPoints.getChildCount(); i++) {
            // Only the dot at position is selected, so a state-aware background can mark the
            // current page.
            mPoints.getChildAt(i).setSelected(i == position);
        }
    }
}
