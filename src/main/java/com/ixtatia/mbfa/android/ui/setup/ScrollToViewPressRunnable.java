/*
 * Delayed task used by ScrollToViewPressListener; it delegates to ScrollUtils.scrollToView with
 * the scroll container and clicked view captured when it was posted.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.view.View;
import android.widget.ScrollView;

import com.ixtatia.mbfa.android.ui.common.utils.ScrollUtils;

final class ScrollToViewPressRunnable implements Runnable {

	final ScrollToViewPressListener listener;
	final ScrollView scrollView;
	final View view;

	ScrollToViewPressRunnable(
			final ScrollToViewPressListener scrollToViewPressListener,
			final ScrollView scrolll, final View vieww) {
		listener = scrollToViewPressListener;
		scrollView = scrolll;
		view = vieww;

	}

	@Override
	public final void run() {
		ScrollUtils.scrollToView(scrollView, view);
	}

}
