/*
 * Draws a horizontal divider under every child that the RecyclerView currently has attached,
 * spanning the parent's width inside its left and right padding. Color and thickness are read from
 * resources once, and onDraw reuses the same paint for each line.
 */
package com.ixtatia.mbfa.android.ui.common.pagination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtatia.mbfa.android.R;

/**
 * {@link RecyclerView} item divider decoration
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint = new Paint();

    /**
     * Initializes a {@link RecyclerView} decorator with a given divider height
     *
     * @param context The current context instance
     */
    public DividerDecoration(final Context context) {
        dividerPaint.setColor(ContextCompat.getColor(context, R.color.tripItemDividerColor));
        // The cast drops any fractional pixels from the dimension, so 1.5px gives a 1px stroke.
        dividerPaint.setStrokeWidth((int) context.getResources()
              .getDimension(R.dimen.commonDividerHeight));
    }

    @Override
    public final void onDraw(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        // The last child also gets a divider, since no index is skipped.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Equal start and end y keep the line flat, placed just past the child's bottom
            // margin.
            final int topY = child.getBottom() + params.bottomMargin;
            final int bottomY = topY;

            canvas.drawLine(left, topY, right, bottomY, dividerPaint);
        }
    }
}
