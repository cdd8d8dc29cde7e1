/*
 * ViewFlipper subclass that adds no behaviour of its own, keeping only the context constructor for
 * code and the context-plus-attributes constructor used by layout inflation.
 */
package com.talsalia.yest.UI.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class AdsViewFliper extends ViewFlipper {

    public AdsViewFliper(Context context) {
        super(context);
    }
    public AdsViewFliper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
