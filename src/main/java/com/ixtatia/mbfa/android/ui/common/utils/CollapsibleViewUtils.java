package com.ixtatia.mbfa.android.ui.common.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.annotation.DimenRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.view.LockableScrollView;

/**
 * Provides functionality to expand a given view and disable (or reenable)
 * scrolling of a parent container in order.
 */
public final class CollapsibleViewUtils {

    /**
     * Toggle the height of the given target view. If the view currently has the
     * height of the given dimension, it is expanded to the content area below the
     * toolbar, otherwise it is set back to the height of the given dimension.
     * 
     * @param activity Activity providing window and resources
     * @param targetView view to be expanded or collapsed
     * @param maximizedHeightDimenRes int with the dimension resource id the view
     *            height is toggled against
     * @return true if the view was expanded, false otherwise
     */
	public static synchronized boolean toggleViewHeight(final Activity activity, final View targetView, final @DimenRes int maximizedHeightDimenRes) {
		// Toggle Header view
		boolean expanded = true;
		final Window window = activity.getWindow();
		final ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
		
		// The view counts as collapsed only when its layout height equals the dimension exactly,
		// after truncation to int. Any other height, including WRAP_CONTENT or MATCH_PARENT, makes
		// this call collapse the view.
		if (layoutParams.height == (int) (activity.getResources().getDimension(maximizedHeightDimenRes))) {
			final View contentView = window.findViewById(android.R.id.content);
			if ( contentView != null ) {
				// The expanded height is the bottom of the content area minus the toolbar height.
				// If no content view is found, the height is left as it was, yet true is still
				// returned.
				layoutParams.height = contentView.getBottom() - (int) (activity.getResources().getDimension(R.dimen.toolbarHeight));
			}
		} else {
			layoutParams.height = (int) (activity.getResources().getDimension(maximizedHeightDimenRes));
			expanded = false;
		}
		// Animates from the measured height, not the previous layout height, so an animation that
		// was interrupted continues from where it was drawn.
		final ValueAnimator anim = ValueAnimator.ofInt(targetView.getMeasuredHeight(), layoutParams.height);
		anim.addUpdateListener(new ViewHeightUpdateListener(targetView));
		anim.setDuration(700L);
		anim.start();
		
		return expanded;
	}

	/**
	 * Creates a click listener that toggles the height of contentView and locks or
	 * unlocks the scroll view accordingly.
	 */
	public static View.OnClickListener createToggleListener(final Activity activity, final View scrollTarget, final LockableScrollView scrollSource, final View contentView, final @DimenRes int height) {
		// The constructor takes contentView and height before scrollTarget and scrollSource, an
		// order that differs from this method's parameters.
		return new ToggleHeightClickListener(activity, contentView, height, scrollTarget, scrollSource);
	}
}
