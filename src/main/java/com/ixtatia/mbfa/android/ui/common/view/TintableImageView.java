/*
 * Image view that keeps a colour state list and, whenever its drawable state changes, applies the
 * colour for the current state as a colour filter instead of replacing the image. The list comes
 * from the styleable attribute or from setColorFilter(ColorStateList).
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.AppStyleables;

/**
 * This class only allows setting a tintColor via colorFilter instead of changing the source
 */
public class TintableImageView
    extends ImageView {
    private ColorStateList tint;

    public TintableImageView(final Context context) {
        super(context);
    }

    public TintableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        readTintAttributes(context, attrs, 0);
    }

    public TintableImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        readTintAttributes(context, attrs, defStyle);
    }

    private void readTintAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.TintableImageView, defStyle, 0);

        // Null when the attribute is absent, and then no tint is applied.
        tint = a.getColorStateList(0);

        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // A list with one colour is not stateful, so only setColorFilter applies it; 0 is the
        // colour used when no state matches.
        if(tint != null && tint.isStateful()) {
            final int colorForState = tint.getColorForState(getDrawableState(), 0);
            setColorFilter(colorForState);
        }
    }

    public void setColorFilter(final ColorStateList color) {
        tint = color;

        // Applied at once, because drawableStateChanged only reapplies the tint on later state
        // changes.
        setColorFilter(color.getColorForState(getDrawableState(), 0));
    }
}
