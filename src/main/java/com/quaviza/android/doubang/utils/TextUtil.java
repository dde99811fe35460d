/*
 * Highlights search terms in result text by wrapping each match in a foreground colour span,
 * taking the colour from the keyword_color resource.
 */
package com.quaviza.android.doubang.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.quaviza.android.doubang.R;

public class TextUtil {

    /**
     * The text with every occurrence of the search keyword coloured; unchanged when the keyword is
     * empty.
     */
    public static SpannableString setKeyWordColor(Context context, String text, String keyWord) {
        SpannableString span = new SpannableString(text);
        if (keyWord == null || keyWord.length() == 0) {
            return span;
        }
        int color = context.getResources().getColor(R.color.keyword_color);
        // Matching is case-sensitive and never overlaps, because each search starts past the end
        // of the last match: keyword "aa" in "aaaa" colours 0–2 and 2–4, not 1–3.
        int start = text.indexOf(keyWord);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + keyWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyWord, start + keyWord.length());
        }
        return span;
    }
}
