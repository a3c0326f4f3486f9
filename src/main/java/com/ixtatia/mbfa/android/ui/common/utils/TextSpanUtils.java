package com.ixtatia.mbfa.android.ui.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * Text spans of the vehicle values: the letters of a value (its units) are shown smaller than its digits.
 */
public final class TextSpanUtils {

    private static final float LETTER_SIZE = 0.6f;

    private TextSpanUtils() {
    }

    public static SpannableString applyLetterSizeSpans(String text) {
        final SpannableString span = new SpannableString(text);
        int start = -1;
        for (int i = 0; i <= text.length(); i++) {
            final boolean letter = i < text.length() && Character.isLetter(text.charAt(i));
            if (letter && start < 0) {
                start = i;
            } else if (!letter && start >= 0) {
                span.setSpan(new RelativeSizeSpan(LETTER_SIZE), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }
        return span;
    }
}
