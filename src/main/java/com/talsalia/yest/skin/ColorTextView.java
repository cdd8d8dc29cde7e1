/*
 * A TextView that shows the skin color while enabled and gray otherwise. It follows the same
 * attach and detach registration with ColorManager as ColorImageView, so skin changes update it
 * live.
 */
package com.talsalia.yest.skin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 选中时以皮肤颜色显示的文字, 未选中为灰色
 */
public class ColorTextView extends TextView implements OnColorChangedListener {
    private boolean mColorFilterEnabled;

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilterEnabled(boolean enabled, String type) {
        // Stores the flag, then repaints at once with the stored skin color.
        mColorFilterEnabled = enabled;
        onColorChanged(ColorManager.getInstance().getColor());
    }

    @Override
    public void onColorChanged(int color) {
        // Unlike ColorImageView, the disabled state sets a fixed gray instead of clearing to the
        // view's own color.
        setTextColor(mColorFilterEnabled ? color : Color.GRAY);
    }

    @Override
    protected void onAttachedToWindow() {
        ColorManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
