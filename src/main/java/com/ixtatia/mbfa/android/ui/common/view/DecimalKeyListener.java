package com.ixtatia.mbfa.android.ui.common.view;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import java.text.DecimalFormatSymbols;

/**
 * Key listener of an EditTextView for decimal numbers: takes the digits and the decimal separator of the view's
 * locale, on the phone keyboard (which has both '.' and ',').
 */
public final class DecimalKeyListener extends NumberKeyListener {

    private final char[] acceptedChars;

    public DecimalKeyListener(EditTextView view) {
        final char separator = new DecimalFormatSymbols(view.getResources().getConfiguration().locale).getDecimalSeparator();
        this.acceptedChars = ("0123456789" + separator).toCharArray();
    }

    @Override
    protected char[] getAcceptedChars() {
        return acceptedChars;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_PHONE;
    }
}
