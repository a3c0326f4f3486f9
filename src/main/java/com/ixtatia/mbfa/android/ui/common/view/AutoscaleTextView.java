/*
 * Shrinks a text view's font until its text fits the laid-out area. Text and size changes set a
 * pending flag. The next layout pass starts from the remembered full size, capped by maxTextSize,
 * and steps down by 2 px while a StaticLayout of the text is taller than the space inside the
 * compound paddings. The size found is written straight into the paint, so the remembered size
 * stays intact for the next fit.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

@SuppressWarnings("unused")
public class AutoscaleTextView extends TextView {

    private float minTextSize = 4f;
    private boolean needsLayout = false;
    private float maxTextSize = 0f;
    /**
     * Starting size in pixels for every fit; only the constructor and the setTextSize overrides
     * change it, not the shrinking in onLayout.
     */
    private float originalTextSize;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private MarkerInterface resizeListener;
    private boolean addEllipsis = false;


    public AutoscaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalTextSize = getTextSize();
        setEllipsize(null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        needsLayout = true;

        // Restores the full size so new text is fitted from the top again, rather than from a size
        // shrunk for earlier text.
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsLayout = true;
        }
    }

    public void setOnResizeListener(MarkerInterface onResizeListener) {
        resizeListener = onResizeListener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize reports pixels, so the remembered size is in pixels whatever unit the caller
        // used.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored because the fitting StaticLayout must measure with the same spacing the view
        // draws with.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(float maxTextSize) {

        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (changed || needsLayout) {

            // Calc available area size
            final int widthLimit = (r - l) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            final int heightLimit = (b - t) - getCompoundPaddingBottom() - getCompoundPaddingTop();

            final CharSequence text = getText();

            // Only resize when there is text, available space and a text size
            if (text != null && text.length() != 0 && heightLimit > 0 && widthLimit > 0 && originalTextSize != 0) {

                final TextPaint textPaint = getPaint();
                textPaint.getTextSize();
                // Example: original 40 and max 30 start the search at 30; a max of 0 or less means
                // no cap.
                float currentTextSize = (maxTextSize > 0) ? Math.min(originalTextSize, maxTextSize) : originalTextSize;

                while (currentTextSize > minTextSize) {
                    textPaint.setTextSize(currentTextSize);
                    @SuppressWarnings("deprecation")
                    final StaticLayout layout = new StaticLayout(text, textPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                            lineSpacingExtra, true);
                    if (layout.getHeight() <= heightLimit) {
                        break;
                    }
                    // Never drops below minTextSize: at 5 with minimum 4 the next size is 4, the
                    // loop then ends, and 4 is used even if the text still overflows.
                    currentTextSize = Math.max(currentTextSize - 2, minTextSize);
                }

                // Setting the paint directly, not through setTextSize, keeps originalTextSize
                // unchanged.
                textPaint.setTextSize(currentTextSize);
                setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

                // Cleared only after a fit; with no text or no space the flag stays set, so a
                // later layout tries again.
                needsLayout = false;

            }

        }

        super.onLayout(changed, l, t, r, b);
    }
}
