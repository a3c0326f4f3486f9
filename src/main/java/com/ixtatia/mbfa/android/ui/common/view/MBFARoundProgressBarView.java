/*
 * Shows a fixed image that spins without end as a busy indicator and ties the spin to the view's
 * visibility. The constructor sets the image and attaches a rotation from getRotateAnimation, and
 * onFinishInflate starts it again once inflation ends. setVisibility starts or clears it as the
 * view is shown or hidden, and restartAnimation replaces it with a fresh one.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.R;

public class MBFARoundProgressBarView extends ImageView {
    public MBFARoundProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setImageResource(R.drawable.buffer_icon);
        this.startAnimation(MBFARoundProgressBarView.getRotateAnimation());
    }

    private static AnimationSet getRotateAnimation() {
        // Pivot type 1 with 0.5f on both axes turns the image about its own centre, one full turn
        // per cycle.
        final RotateAnimation suspensionIconAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
        // Passing true makes the set's linear interpolator apply to the rotation, so the speed
        // stays constant instead of easing in and out on each turn.
        final AnimationSet suspensionIconAnimationSet = new AnimationSet(true);
        suspensionIconAnimationSet.setInterpolator(new LinearInterpolator());
        // One turn takes 1600 ms and repeats until the animation is cleared.
        suspensionIconAnimation.setDuration(1600);
        suspensionIconAnimation.setRepeatCount(RotateAnimation.INFINITE);
        suspensionIconAnimationSet.addAnimation(suspensionIconAnimation);
        return suspensionIconAnimationSet;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Relies on the constructor having attached an animation already; without it getAnimation
        // would return null here.
        this.getAnimation()
            .start();
    }

    @Override
    public void setVisibility(int visibility) {
        switch(visibility) {
            case VISIBLE:
                if(this.getAnimation() == null) {
                    this.startAnimation(MBFARoundProgressBarView.getRotateAnimation());
                } else {
                    // An attached animation that is not yet initialized is started again, and one
                    // already running is left alone.
                    if(!this.getAnimation()
                        .isInitialized()) {
                        this.getAnimation()
                            .start();
                    }
                }
                break;
            // For INVISIBLE or GONE the rotation is removed; showing the view again builds a new
            // one through the null branch above.
            default:
                if(this.getAnimation() != null) {
                    this.clearAnimation();
                }
        }

        super.setVisibility(visibility);
    }

    public final void restartAnimation() {
        this.clearAnimation();
        this.startAnimation(MBFARoundProgressBarView.getRotateAnimation());
    }
}
