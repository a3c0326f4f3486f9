/*
 * Caps the height offered to a LinearLayout at three quarters of the screen height.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InfoDialogContentLayout extends LinearLayout {

    public InfoDialogContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Set a maximum height
        int maxPixels = (int) (Resources.getSystem().getDisplayMetrics().heightPixels * 0.75);


        // Example: on a 2000 px screen the cap is 1500, so a parent offering 1800 passes 1500 with
        // the same mode, while 1200 passes unchanged. The screen size comes from system display
        // metrics, not from the window.
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.getSize(heightMeasureSpec) > maxPixels
                        ? MeasureSpec.makeMeasureSpec(maxPixels, MeasureSpec.getMode(heightMeasureSpec))
                        : heightMeasureSpec
        );

    }

}
