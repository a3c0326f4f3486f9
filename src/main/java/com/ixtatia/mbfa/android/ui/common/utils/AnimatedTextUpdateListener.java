/*
 * Shows animated values as text: on each animation frame the animator's current value is turned
 * into a string and written into the held TextView.
 */
package com.ixtatia.mbfa.android.ui.common.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Update a Textview with animated values.
 */
public final class AnimatedTextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TextView textView;

    public AnimatedTextUpdateListener(TextView animatorListener) {
        this.textView = animatorListener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        textView.setText(valueAnimator.getAnimatedValue().toString());
    }
}
