package com.ixtatia.mbfa.android.ui.common.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Update a Textview with animated values.
 */
public final class TransitionUtils$1 implements ValueAnimator.AnimatorUpdateListener {
    final TextView textView;

    public TransitionUtils$1(TextView animatorListener) {
        this.textView = animatorListener;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        textView.setText(valueAnimator.getAnimatedValue().toString());
    }
}
