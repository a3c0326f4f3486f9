/*
 * ScrollView whose public scrollEnabled flag is read on every touch event, so toggling it takes
 * effect with the next gesture; scrolling by code is not affected.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView with the purpose to deactivate the scrolling with an extra flag.
 */
@SuppressWarnings("unused")
public class LockableScrollView extends ScrollView {

    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The four-argument form needs API 21, as the TargetApi annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LockableScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    public boolean scrollEnabled = true;

    ///////////////////////////////////////////////////////////////////////////
    // Inherited from ScrollView
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // When locked, super never sees the down event and false is returned, so the rest
                // of that gesture is not delivered to this view and no drag starts.
                return scrollEnabled && super.onTouchEvent(ev);
            default:
                // Moves of a gesture begun while unlocked still reach ScrollView.
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, child drags are never taken over, so children keep their touches.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

}
