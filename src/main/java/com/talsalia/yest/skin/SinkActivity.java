/*
 * A skin picker built entirely in code, with no layout resource. It stacks one colored swatch per
 * entry of COLORS. A tap saves that swatch's color through ColorManager, which also repaints every
 * attached colored view, and then closes the picker.
 */
package com.talsalia.yest.skin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 换肤: 点击一个颜色即保存为皮肤颜色
 */
public class SinkActivity extends Activity implements View.OnClickListener {
    /**
     * Opaque ARGB values; the first one matches MyPreference.DEFAULT_COLOR.
     */
    static final int[] COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF546E7A};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout colors = new LinearLayout(this);
        colors.setOrientation(LinearLayout.VERTICAL);
        for (int color : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            // The tag carries the boxed color, so onClick needs no index lookup.
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            // Height 0 with weight 1 gives every swatch an equal share of the screen height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            // Margins are raw pixels, not dp.
            params.setMargins(24, 12, 24, 12);
            colors.addView(swatch, params);
        }
        setContentView(colors);
    }

    @Override
    public void onClick(View v) {
        // The unboxing cast relies on the Integer tag set when the swatch was built.
        ColorManager.getInstance().setColor((Integer) v.getTag());
        finish();
    }
}
