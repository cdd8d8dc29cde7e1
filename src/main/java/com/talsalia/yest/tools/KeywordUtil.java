/*
 * Highlights every occurrence of a keyword inside a text.
 */
package com.talsalia.yest.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class KeywordUtil {

    /**
     * 文字中每处关键字以color着色
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        // Each search resumes after the previous match, so matches never overlap: "aaa" with
        // keyword "aa" gets one span at 0..2. An empty keyword fails the condition before the body
        // runs, so it adds no spans.
        for (int i = text.indexOf(keyword); keyword.length() > 0 && i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
