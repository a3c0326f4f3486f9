package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixtatia.mbfa.android.R;

/**
 * Fade in / fade out UI transitions/Animations.
 */
public final class TransitionUtils {

    /**
     * A fade-in effect animation for the given view
     * 
     * @param view View A view to be faded in
     */
    public static void fadeIn(final View view) {
        if ((view != null) && (view.getContext() != null)) {
            // Unlike startAnimation, setAnimation does not invalidate the view; the animation runs
            // on the next draw.
            view.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeinanimation));
        }
    }

    /**
     * An animator for fading-out a view.
     * 
     * @param view {@link View} A view to be faded out
     */
    public static void fadeOut(final View view) {
        if (view != null && view.getContext() != null) {
            // Attached as in fadeIn; the view's visibility is not changed here.
            view.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeoutanimation));
        }
    }
	
	/**
	 * Starts a new activity with a slide-in animation
	 * 
	 * @param activity Activity to start a new {@link Activity} from
	 * @param targetActivity Class the Activity class to be started
	 * @param withAdditionalIntentRequirements boolean -&gt; if true, the activity is started via
     *                                         {@link IntentUtils} instead of a plain new Intent, invoked with null
	 */
	public static void startActivityWithSlide(final Activity activity, final Class<?> targetActivity, final boolean withAdditionalIntentRequirements) {
        // Both branches start the activity before the override below, which only applies to the
        // transition started just before it.
        if(withAdditionalIntentRequirements) {
            IntentUtils.startActivity(activity, targetActivity, null);
        } else {
            final Intent intent = new Intent(activity, targetActivity);
            activity.startActivity(intent);
        }

		// override transition to slidein animation
		activity.overridePendingTransition(R.anim.slideinanimation, R.anim.slideoutanimation);
	}

}
