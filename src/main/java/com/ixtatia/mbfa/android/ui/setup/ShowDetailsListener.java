/*
 * Runs when the wizard reports a step change: it reveals the fragment's success area and prepares
 * the button that leaves the setup.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.view.View;
import android.widget.ScrollView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.OnStepChangedListener;

final class ShowDetailsListener implements OnStepChangedListener {

	final VehicleSetupFragment fragment;

	ShowDetailsListener(final VehicleSetupFragment vehicleSetupFragment) {
		fragment = vehicleSetupFragment;
	}

	@Override
	public final void onStepChanged() {
		// The container is made visible before the fade-in starts.
		fragment.successContainer.setVisibility(View.VISIBLE);
		TransitionUtils.fadeIn(
				fragment.successContainer);

		final ScrollView scrollView = (ScrollView) fragment
				.getActivity().findViewById(
						R.id.setup_scroll_container);
		Runnable runnable = new ScrollDownRunnable(this, scrollView);

		// The scroll to the bottom is delayed by 300 ms, giving the newly shown success area time
		// to be laid out before scrolling.
		scrollView.postDelayed(runnable, 300);

		// The success button is only wired up here, so it has no click action until a step change
		// has been reported.
		fragment.successButton.setOnClickListener(new NextClickListener(this));
	}

}
