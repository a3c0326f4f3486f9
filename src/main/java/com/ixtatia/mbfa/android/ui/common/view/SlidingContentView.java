/*
 * Vertical layout that opens and closes the child with id content below the child with id header
 * by animating the height of the content's parent. A touch released within the header's vertical
 * span toggles it when openContentOnClick allows. Callers can also use openContent and
 * closeContent directly, with or without animation. Both directions share the opened flag,
 * contentWidth and the one heightAnimator, so reversing direction cancels the running animation
 * and continues from the height it reached. onOpen fires when a change is requested, and onClose
 * fires when its animation ends.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.ixtatia.mbfa.android.R;

/**
 * This class holds a header and content view and animates the visibility of the content one.<br/>
 * Clicking on the header shows the content and vice versa.
 */
public class SlidingContentView
    extends LinearLayout {
    /**
     * Set by openContent, possibly later from a layout callback, and cleared by closeContent.
     */
    public boolean opened = false;
    /**
     * Width at which the content is measured to find its open height; it is updated on every
     * measure pass.
     */
    int contentWidth;
    /**
     * Gets onOpen when opening is requested and onClose when the opening animation ends.
     */
    OpenCloseCallback openedCallback;
    /**
     * Gets onOpen when closing is requested and onClose when the closing animation ends.
     */
    OpenCloseCallback closedCallback;
    private boolean openOnClick = true;
    private boolean visibleOnStart = false;
    private boolean highlightHeader = false;
    /**
     * Height the last animated opening aimed at, or the value a cancelled animation had reached;
     * closing starts from it.
     */
    private int animatedHeight;
    /**
     * Only one height animation exists at a time, and either direction cancels a running one
     * before it starts.
     */
    private ValueAnimator heightAnimator;

    //Constructors
    public SlidingContentView(Context context) {
        super(context);
        readAttributes(null);
    }

    public SlidingContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SlidingContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        this.setOrientation(VERTICAL);

        // Attributes are read by name from the app namespace; with no attribute set, the field
        // defaults stay.
        if (attrs != null) {
            openOnClick = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "openContentOnClick", true);
            visibleOnStart = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "contentVisibilityOnStart", false);
            highlightHeader = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "highlightHeader", false);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Applies the starting state without animation once the children exist, because both
        // methods look them up by id.
        if (visibleOnStart) {
            openContent(false);
        } else {
            closeContent(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The header bounds and the touch are both in screen coordinates, so the check holds
        // wherever this view sits.
        final View header = findViewById(R.id.header);
        final int[] location = new int[2];
        header.getLocationOnScreen(location);
        final float startHeader = location[1];
        final float endHeader = header.getHeight() + startHeader;
        final float y = ev.getRawY();

        // Only the release and its vertical position are checked, and the event is then dispatched
        // as usual in every case.
        if (ev.getAction() == MotionEvent.ACTION_UP && openOnClick) {
            if (y >= startHeader && y <= endHeader) {
                if (opened) {
                    closeContent(true);
                } else {
                    openContent(true);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public final void open() {
        openContent(true);
    }

    public final void openContent(final boolean animate) {
        // A disabled view ignores the request entirely, including the callback.
        if (this.isEnabled()) {
            if (highlightHeader) {
                setHeaderViewsActivated(true);
            }
            final View content = findViewById(R.id.content);

            // When the view is already open, only the highlight and the onOpen callback take
            // effect.
            if (!opened) {
                // contentWidth is still zero before the first measure pass, so opening waits for
                // the parent's next global layout.
                if (contentWidth == 0) {
                    final View parent = (View) getParent();
                    // the width is not measured yet, so wait for the parent's layout to get it
                    if (parent != null) {
                        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The parent's measured width is the one used to measure the
                                // content.
                                contentWidth = parent.getMeasuredWidth();
                                //remove listener from viewTree
                                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                if (animate) {
                                    animateOpen(content);
                                } else {
                                    resetHeight(content);
                                }
                                opened = true;
                            }
                        });
                    } else {
                        // With no parent there is nothing to wait for, so the view opens at once
                        // with contentWidth still zero.
                        if (animate) {
                            animateOpen(content);
                        } else {
                            resetHeight(content);
                        }
                        opened = true;
                    }
                } else {
                    if (animate) {
                        animateOpen(content);
                    } else {
                        resetHeight(content);
                    }
                    opened = true;
                }
            }
            // Fires on every enabled call, even if the view was already open.
            if (openedCallback != null) openedCallback.onOpen();
        }
    }

    public final void closeContent(final boolean animate) {
        if (this.isEnabled()) {
            if (highlightHeader) {
                setHeaderViewsActivated(false);
            }
            final View content = findViewById(R.id.content);

            if (opened) {
                if (animate) {
                    // Closing during an opening animation starts from the height reached so far.
                    if (heightAnimator != null && heightAnimator.isRunning()) {
                        heightAnimator.cancel();
                        animatedHeight = ((Integer) heightAnimator.getAnimatedValue());
                    }
                    // animatedHeight is zero if no animated opening has set it, so the content is
                    // measured to find a starting height.
                    if (animatedHeight == 0) {
                        // A spec of 0 is UNSPECIFIED, so the content reports its full natural
                        // height at that width.
                        content.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY), 0);
                        animatedHeight = content.getMeasuredHeight();
                    }

                    // Each frame writes the parent's height param and requests a layout, which is
                    // what makes the new height take effect.
                    heightAnimator = ValueAnimator.ofInt(animatedHeight, 0);
                    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ((ViewGroup) content.getParent()).getLayoutParams().height = ((Integer) animation.getAnimatedValue());
                            content.getParent().requestLayout();
                        }
                    });
                    heightAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Also runs when a later opening cancels this animation, because a
                            // cancelled Animator also reports its end.
                            if (closedCallback != null) {
                                closedCallback.onClose();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    heightAnimator.start();
                } else {
                    ((ViewGroup) content.getParent()).getLayoutParams().height = 0;
                    // Without animation the parent collapses to zero height at once.
                    content.getParent().requestLayout();
                }
                opened = false;
            }
            // Marks the close request and fires on every enabled call, even if the view was
            // already closed.
            if (closedCallback != null) closedCallback.onOpen();
        }
    }

    protected final void animateOpen(final View content) {
        // Starts from zero unless a closing animation is running, in which case it continues from
        // that animation's current height.
        int startValue = 0;
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
            startValue = ((Integer) heightAnimator.getAnimatedValue());
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY), 0);
        // The target is 5% above the measured height; a measured 200 px gives (int)(210.0) = 210.
        animatedHeight = (int) (content.getMeasuredHeight() * 1.05);

        heightAnimator = ValueAnimator.ofInt(startValue, animatedHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((ViewGroup) content.getParent()).getLayoutParams().height = ((Integer) animation.getAnimatedValue());
                content.getParent().requestLayout();
            }
        });
        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when a later close cancels this animation.
                if (openedCallback != null) {
                    openedCallback.onClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        heightAnimator.start();
    }

    /**
     * Makes the parent wrap its content, so an opening without animation follows the content's
     * size instead of a fixed height.
     */
    protected static void resetHeight(final View content) {
        ((ViewGroup) content.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.getParent().requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the width after every measure so that later openings measure the content at this
        // width.
        contentWidth = getMeasuredWidth();
    }

    public void setOnContentViewClosedCallback(OpenCloseCallback closedCallback) {
        this.closedCallback = closedCallback;
    }

    public void setOnContentViewOpenedCallback(OpenCloseCallback openedCallback) {
        this.openedCallback = openedCallback;
    }

    /**
     * Sets the activated state on each direct child of the header, and highlightHeader ties this
     * to open and close.
     */
    private void setHeaderViewsActivated(boolean activated) {
        final ViewGroup header = (ViewGroup) findViewById(R.id.header);
        if (header != null) {
            for (int i = 0; i < header.getChildCount(); i++) {
                header.getChildAt(i).setActivated(activated);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        final ViewGroup header = (ViewGroup) findViewById(R.id.header);
        if (header != null) {
            header.setEnabled(enabled);
            for (int i = 0; i < header.getChildCount(); i++) {
                header.getChildAt(i).setEnabled(enabled);
            }
        }
        final View content = findViewById(R.id.content);
        if (content != null) {
            content.setEnabled(enabled);
        }
    }
}
