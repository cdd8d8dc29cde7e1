/*
 * Callback that ColorManager.setColor invokes with the new ARGB skin color.
 */
package com.talsalia.yest.skin;

/**
 * 皮肤颜色变化的通知
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
