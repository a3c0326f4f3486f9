/*
 * Posted task that smooth-scrolls the given ScrollView down to its bottom coordinate.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.widget.ScrollView;

final class ScrollDownRunnable implements Runnable {

	final ShowDetailsListener listener;
	final ScrollView scrollView;

	ScrollDownRunnable(final ShowDetailsListener showDetailsListener,
			final ScrollView scrolll) {
		listener = showDetailsListener;
		scrollView = scrolll;

	}

	@Override
	public final void run() {
		scrollView.smoothScrollTo(0,
				scrollView.getBottom());
	}

}
