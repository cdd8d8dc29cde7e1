/*
 * Draws 27 index labels, A to Z and then "#", in equal-height rows, and maps a touch's height back
 * to a label.
 */
package com.talsalia.yest.UI.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的A-Z字母栏, 触摸时回调所在字母
 */
public class AlphaView extends View {
    private static final String[] ALPHAS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingAlphaChangedListener mListener;

    public AlphaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingAlphaChangedListener(OnTouchingAlphaChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets one equal row; its baseline sits a quarter row above the row's bottom.
        float cell = getHeight() / (float) ALPHAS.length;
        for (int i = 0; i < ALPHAS.length; i++) {
            canvas.drawText(ALPHAS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Scales y to a row: with a height of 540 each row is 20 px, and y = 45 gives 45 / 540
            // * 27 = 2.25, so index 2, "C".
            int index = (int) (event.getY() / getHeight() * ALPHAS.length);
            // Touches that move to or past the bottom give an index of 27 or more and are skipped.
            if (index >= 0 && index < ALPHAS.length && mListener != null) {
                mListener.onTouchingAlphaChanged(ALPHAS[index]);
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the following MOVE events coming to
        // this view.
        return true;
    }

    public interface OnTouchingAlphaChangedListener {
        void onTouchingAlphaChanged(String alpha);
    }
}
