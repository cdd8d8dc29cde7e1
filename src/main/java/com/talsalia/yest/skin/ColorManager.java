/*
 * An eager singleton that reads and writes the skin color through MyApplication.mPreference and
 * notifies registered views when the color is set. The color itself is not held in this object.
 */
package com.talsalia.yest.skin;

import com.talsalia.yest.MyApplication;

import java.util.ArrayList;

/**
 * 当前皮肤颜色; 换色时保存并通知所有登记的控件
 */
public class ColorManager {
    private static final ColorManager sInstance = new ColorManager();
    /**
     * Holds the attached colored views; addListener rejects duplicates.
     */
    private final ArrayList<OnColorChangedListener> mListeners = new ArrayList<>();

    public static ColorManager getInstance() {
        return sInstance;
    }

    public int getColor() {
        return MyApplication.mPreference.getSkinColor();
    }

    public void setColor(int color) {
        // Saved before notifying, so a listener that calls getColor during the callback sees the
        // new value.
        MyApplication.mPreference.setSkinColor(color);
        // Iterates over a copy, so a listener that adds or removes listeners during its callback
        // causes no ConcurrentModificationException.
        for (OnColorChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onColorChanged(color);
        }
    }

    public void addListener(OnColorChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnColorChangedListener listener) {
        mListeners.remove(listener);
    }
}
