/*
 * A single-line TextView that keeps its marquee running by always reporting focus.
 */
package com.talsalia.yest.UI.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 始终滚动的跑马灯文字, 不需要获得焦点
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 文字至少占满屏宽才能滚动
     */
    public void init(WindowManager windowManager) {
        // The minimum width is the full display width.
        setMinWidth(windowManager.getDefaultDisplay().getWidth());
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // The marquee normally runs only on a focused or selected view; returning true here lets
        // it run without the user focusing the view.
        return true;
    }
}
