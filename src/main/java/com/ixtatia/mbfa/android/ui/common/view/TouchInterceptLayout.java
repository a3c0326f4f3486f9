/*
 * Transparent frame over a map that reports presses and releases to its owning fragment's listener
 * and then dispatches each event as usual.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class TouchInterceptLayout
    extends FrameLayout {
    public TouchInterceptLayout(MapOverlayFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is read on each event, so it can be set or cleared after the overlay
        // exists.
        if (owner.listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    owner.listener.onTouch();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    owner.listener.onTouch();
                }
            }
        }
        // The overlay only observes the event and always passes it to normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    final MapOverlayFragment owner;
}
