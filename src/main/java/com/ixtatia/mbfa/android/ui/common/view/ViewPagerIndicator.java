/*
 * Row of dots that shows how many pages there are and which one is current. The constructor reads
 * the settings from the ViewPagerIndicator styleable. createDots builds the dots when inflation
 * ends and again whenever it is called. setSelectedPosition moves the activated state, which each
 * dot's state list draws with the selected image. As a page-change listener, it follows a
 * ViewPager only through onPageSelected.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.DrawableUtils;

/**
 * A special ViewPagerIndicator which displays dots indicating the amount of pages and the current one
 */
public class ViewPagerIndicator
    extends LinearLayout
    implements ViewPager.OnPageChangeListener {
    private final int selectedDrawableRes;
    private final int normalDrawableRes;
    private final int disabledDrawableRes;
    /**
     * Width and height of each dot in dp, converted to pixels for every dot that is built.
     */
    private final int dotSize = 8;
    /**
     * Left and right margin of each dot in dp.
     */
    private final int dotMargin = 4;
    private final boolean clickable;
    private int selectedPosition;
    private int dotCount;
    /**
     * Enabled state given to each new dot; a disabled dot shows the disabled image unless a
     * selected state matches first.
     */
    private boolean dotsEnabled;

    public ViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ViewPagerIndicator);

        // The count defaults to one dot, and dotsEnabled defaults to true.
        dotCount = a.getInt(1, 1);
        // Normal and disabled dots default to the off image, and the selected dot defaults to the
        // on image.
        normalDrawableRes = a.getResourceId(2, R.drawable.pager_off);
        selectedDrawableRes = a
            .getResourceId(3, R.drawable.pager_on);
        disabledDrawableRes = a
            .getResourceId(4, R.drawable.pager_off);
        clickable =
            a.getBoolean(5, false);
        dotsEnabled = a.getBoolean(0, true);

        a.recycle();

        this.setOrientation(HORIZONTAL);
        // Makes the row's own drawable state include the states of its dots.
        this.setAddStatesFromChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Builds the dots from the attribute count, and createDots removes any children declared
        // in XML first.
        createDots(this.dotCount);
    }

    /**
     * Marks the dot at the given position as the selected one
     */
    public final void setSelectedPosition(final int position) {
        // A position outside 0 to count-1 is stored but activates no dot.
        selectedPosition = position;

        for(int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i == position);
            getChildAt(i)
                .invalidate(); //make sure the view is invalidated and does not draw the old image
        }
    }

    /**
     * Creates the given amount of dots and initializes it by selecting the first one
     *
     * @param dotCount The amount of dots to create from 0 to max int
     */
    public final void createDots(final int dotCount) {
        // A negative count is ignored and leaves the current dots and selection as they are.
        if (dotCount < 0) return;
        this.dotCount = dotCount;

        // Each rebuild resets the selection to the first dot.
        selectedPosition = 0;

        if(getChildCount() > 0) {
            removeAllViews();
        }

        for(int i = 0; i < this.dotCount; i++) {
            final TintableImageView dotImageView = new TintableImageView(getContext());

            LayoutParams dotLayoutParams;
                // At density 2.0 an 8 dp dot becomes 16 px square; the cast drops any fractional
                // pixel.
                dotLayoutParams = new LayoutParams((int)TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotSize,
                        getResources().getDisplayMetrics()), (int)TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotSize,
                        getResources().getDisplayMetrics()));
                dotImageView.setLayoutParams(dotLayoutParams);

                // With 4 dp on each side, the edges of neighbouring dots are 8 dp apart.
                final int dotMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotMargin,
                    getResources().getDisplayMetrics());
                ((LayoutParams)dotImageView.getLayoutParams()).leftMargin = dotMarginPx;
                ((LayoutParams)dotImageView.getLayoutParams()).rightMargin = dotMarginPx;

                // A state list takes the first entry whose states all hold, so a selected, pressed
                // or activated dot shows the selected image even when disabled. The empty set
                // comes last as the fallback.
                final StateListDrawable dotDrawable = new StateListDrawable();
                dotDrawable.addState(new int[]{android.R.attr.state_selected}, DrawableUtils
                    .getDrawable(getContext(), selectedDrawableRes));
                dotDrawable.addState(new int[]{android.R.attr.state_pressed}, DrawableUtils
                    .getDrawable(getContext(), selectedDrawableRes));
                dotDrawable.addState(new int[]{android.R.attr.state_activated}, DrawableUtils
                    .getDrawable(getContext(), selectedDrawableRes));
                dotDrawable.addState(new int[]{-android.R.attr.state_enabled}, DrawableUtils
                    .getDrawable(getContext(), disabledDrawableRes));
                dotDrawable
                    .addState(new int[]{}, DrawableUtils.getDrawable(getContext(), normalDrawableRes));

                // The image is set as the background, and the TintableImageView's source is left
                // empty.
                dotImageView.setBackground(dotDrawable);

            dotImageView.setTag(i);
            dotImageView.setClickable(true);
            dotImageView.setEnabled(this.dotsEnabled);
            dotImageView.setActivated(i == selectedPosition);

            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            dotImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A click changes only the dots here; nothing in this view moves the pager.
                    setSelectedPosition(position);
                }
            });

            addView(dotImageView);
        }

        // Dots already built keep the earlier enabled value, so this affects only later rebuilds,
        // and nothing here sets the flag back to true.
        if (this.dotCount == 1) this.dotsEnabled = false;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Keeps the dots in step with the page the pager selects, and scroll progress is ignored.
        setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }
}
