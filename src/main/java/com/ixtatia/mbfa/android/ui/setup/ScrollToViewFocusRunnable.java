/*
 * Delayed task used by ScrollToViewFocusListener; it delegates to ScrollUtils.scrollToView with
 * the scroll container and step view captured when it was posted.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.view.View;
import android.widget.ScrollView;

import com.ixtatia.mbfa.android.ui.common.utils.ScrollUtils;

final class ScrollToViewFocusRunnable implements Runnable {

	final ScrollToViewFocusListener listener;
	final ScrollView scrollView;
	final View view;

	ScrollToViewFocusRunnable(
			final ScrollToViewFocusListener scrollToViewFocusListener,
			final ScrollView scrolll, final View vieww) {
		listener = scrollToViewFocusListener;
		scrollView = scrolll;
		view = vieww;

	}

	@Override
	public final void run() {
		ScrollUtils.scrollToView(scrollView, view);
	}

}
