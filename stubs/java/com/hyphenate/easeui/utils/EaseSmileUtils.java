// Stand-in for the Hyphenate chat UI kit (easeui): emoticon text; this stand-in has no emoticon images.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/** Turns message text into a Spannable for display. */
public class EaseSmileUtils {

    /** The text as a Spannable, keeping any spans it already has (links from Html.fromHtml). */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
