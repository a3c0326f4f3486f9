package com.ixtatia.mbfa.android.ui.trip;

import android.os.Bundle;
import android.view.View;

import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

/**
 * Implementation of the debounced click listener for trips. So clicking on a trip shows the details (or selects the
 * trip in the selection mode).
 *
 */
final class TripItemClickListener extends DebouncedClickListener {

	/**
	 * Parent list adapter.
	 */
	private final TripListAdapter adapter;

	/**
	 * Create a click listener.
	 *
	 * @param parent
	 *            Parent list adapter.
	 */
	TripItemClickListener(final TripListAdapter parent) {
		adapter = parent;
	}

	/**
	 * @see com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener
	 *      #onItemClick(android.view.View, int)
	 */
	@Override
	public void onItemClick(final View view, final int position) {
		// A loading row has no trip behind it, so clicks on it are ignored.
		if (adapter.isLoadingPosition(position)) {
			return;
		}
		final TripListItem item = adapter.items.get(position);
		if (!adapter.checkboxesVisible) {
			final TripVO trip = item.trip;
			final Bundle args = new Bundle();
			args.putParcelable("TRIP_CONTENT", trip);
			// The context is only weakly held; if it is gone, the click does nothing. Otherwise it
			// must implement NavigationView.
			if (adapter.contextRef.get() != null) {
				((NavigationView) adapter.contextRef.get()).getNavigationManager()
				.navigate(Action.TRIPS_DETAILS, args, false, true);
			}
		} else {
			// Leaving selection mode stops later binds from forcing every row to selected, so
			// single toggles stick.
			TripListAdapter.access$7500(adapter);

			// update selection states
			adapter.updateSelection(view, item, position, !item.selected, true);
			// Deselecting the last selected trip ends the action mode. Any other change only
			// invalidates the action mode so its menu is rebuilt.
			if (!item.selected && adapter.itemsByKey.size() == 0) {
				adapter.finishActionMode();
			} else {
				adapter.invalidateActionMode();
			}
			// The title and offscreen refresh are skipped when nothing is selected, because the
			// action mode was just finished.
			if (adapter.itemsByKey.size() != 0) {
				adapter.updateActionTitle(adapter.itemsByKey.size());
				adapter.refreshItemIfOffscreen(position);
			}
		}
	}
}
