/*
 * Toggle button that keeps a colour state list and, on each drawable state change, sets the colour
 * for the current state as its text highlight colour. setColorFilter replaces the list and applies
 * it at once.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.AppStyleables;

public class TintableToggleButton
    extends ToggleButton {
    private ColorStateList tint;

    public TintableToggleButton(final Context context) {
        super(context);
    }

    public TintableToggleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        readTintAttributes(context, attrs, 0);
    }

    public TintableToggleButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        readTintAttributes(context, attrs, defStyle);
    }

    private void readTintAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        // Reuses the TintableImageView styleable, so the same tint attribute configures both
        // views.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.TintableImageView, defStyle, 0);

        tint = a.getColorStateList(0);

        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a stateful list is reapplied here, and 0 is used when no state matches.
        if(tint != null && tint.isStateful()) {
            final int colorForState = tint.getColorForState(getDrawableState(), 0);
            super.setHighlightColor(colorForState);
        }
    }

    public void setColorFilter(final ColorStateList color) {
        tint = color;

        // The colour goes to setHighlightColor, which colours the text selection highlight, and
        // not to a colour filter.
        super.setHighlightColor(color.getColorForState(getDrawableState(), 0));
    }
}
