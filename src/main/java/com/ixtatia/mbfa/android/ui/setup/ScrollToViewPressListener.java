/*
 * Reacts to a click on a wizard step by scrolling the setup scroll container until the clicked
 * step view is in sight.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.view.View;
import android.widget.ScrollView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.OnStepClickListener;

final class ScrollToViewPressListener implements OnStepClickListener {

	final VehicleSetupFragment fragment;

	ScrollToViewPressListener(final VehicleSetupFragment vehicleSetupFragment) {
		fragment = vehicleSetupFragment;
	}

	@Override
	public final void onStepClick(final View view) {
		final ScrollView scrollView = (ScrollView) fragment
				.getActivity().findViewById(
						R.id.setup_scroll_container);
		// Like the select path, the scroll is posted to run 300 ms after the click and uses the
		// container found through the fragment's activity.
		Runnable runnable = new ScrollToViewPressRunnable(this, scrollView, view);

		scrollView.postDelayed(runnable, 300);
	}

}
