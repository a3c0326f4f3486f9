/*
 * Measures an image view whose height follows the drawable's aspect ratio at the width the parent
 * offers; with no drawable, ordinary ImageView measuring applies.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int height;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 with a 400 by 200 drawable gives 300 * 200 / 400 = 150; a zero
            // intrinsic width is divided as 1 to avoid division by zero.
            height = width * getDrawable().getIntrinsicHeight() / (getDrawable().getIntrinsicWidth() == 0 ? 1 : getDrawable().getIntrinsicWidth());
            setMeasuredDimension(width, height);
        }
    }
}
