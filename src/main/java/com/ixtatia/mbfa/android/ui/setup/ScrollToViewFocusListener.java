/*
 * Reacts to a wizard step being selected by scrolling the setup scroll container until the
 * selected step view is in sight.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.view.View;
import android.widget.ScrollView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.OnStepSelectListener;

final class ScrollToViewFocusListener implements OnStepSelectListener {

	final VehicleSetupFragment fragment;

	ScrollToViewFocusListener(final VehicleSetupFragment vehicleSetupFragment) {
		fragment = vehicleSetupFragment;
	}

	@Override
	public final void onStepSelect(final View view) {
		final ScrollView scrollView = (ScrollView) fragment
				.getActivity().findViewById(
						R.id.setup_scroll_container);
		// The scroll is posted to run 300 ms later on the UI thread rather than inside the select
		// callback; the container is looked up through the fragment's activity.
		Runnable runnable = new ScrollToViewFocusRunnable(this, scrollView, view);

		scrollView.postDelayed(runnable, 300);
	}

}
