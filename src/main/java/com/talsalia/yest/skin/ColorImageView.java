/*
 * An ImageView that tints itself with the current skin color while enabled and shows its own
 * colors otherwise. While attached to a window it is registered with ColorManager, so a new skin
 * color reaches it at once.
 */
package com.talsalia.yest.skin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 选中时以皮肤颜色着色的图标
 */
public class ColorImageView extends ImageView implements OnColorChangedListener {
    private boolean mColorFilterEnabled;

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorFilterEnabled(boolean enabled) {
        // Applies the stored color immediately instead of waiting for the next skin change.
        mColorFilterEnabled = enabled;
        onColorChanged(ColorManager.getInstance().getColor());
    }

    @Override
    public void onColorChanged(int color) {
        if (mColorFilterEnabled) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with the skin color.
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and removing on detach keeps ColorManager from holding views that
        // have left the screen.
        ColorManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }
}
