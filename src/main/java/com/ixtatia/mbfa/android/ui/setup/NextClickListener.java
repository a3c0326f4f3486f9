/*
 * Click handler for the final success button: it records the activation-success event and then
 * leaves the setup flow.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.view.View;

import com.ixtatia.mbfa.android.application.services.event.EventConfiguration.AppEvent;

final class NextClickListener implements View.OnClickListener {

	final ShowDetailsListener listener;

	NextClickListener(final ShowDetailsListener showDetailsListener) {
		listener = showDetailsListener;

	}

	@Override
	public final void onClick(final View view) {
		// The activity cast requires the fragment to be hosted by SetupActivity.
		listener.fragment.eventTracker.updateFromEvent(AppEvent.INITIAL_ACTIVATION_SUCCESS);
		((SetupActivity) listener.fragment.getActivity()).finishOrReturnToMain();
	}

}
