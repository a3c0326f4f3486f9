/*
 * Applies each frame of a height animation to the target view; reassigning the layout params is
 * what makes the view lay out again at the new height.
 */
package com.ixtatia.mbfa.android.ui.common.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

final class ViewHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View targetView;

     ViewHeightUpdateListener(View targetView1) {
         targetView = targetView1;
    }

     @Override
     public final void onAnimationUpdate(ValueAnimator valueAnimator) {
         // The animator must yield Integer values, as ValueAnimator.ofInt does; any other value
         // type fails this cast.
         int height = (Integer) valueAnimator.getAnimatedValue();
         ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
         layoutParams.height = height;
         targetView.setLayoutParams(layoutParams);
    }
}
