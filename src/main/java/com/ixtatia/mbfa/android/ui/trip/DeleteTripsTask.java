package com.ixtatia.mbfa.android.ui.trip;

import android.app.Activity;
import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog.State;

import roboguice.util.RoboAsyncTask;

/**
 * Task that shows a progress dialog while all trips of the adapter
 * get selected.
 *
 */
final class DeleteTripsTask extends RoboAsyncTask {

	/**
	 * Parent list adapter.
	 */
	private final TripListAdapter adapter;

	/**
	 * Progress dialog showing the progress.
	 */
	final CustomDialog progressDialog;

	/**
	 * Create a background task that selects all items.
	 *
	 * @param parent
	 *            Parent list adapter.
	 * @param context
	 *            Context for the dialog.
	 */
	DeleteTripsTask(final TripListAdapter parent, final Context context) {
		super(context);
		adapter = parent;
		// The context must be an Activity, because the dialog is built from it; any other Context
		// fails this cast at construction time.
		progressDialog = new CustomDialog((Activity) context).configureWithTitleRes(State.PROGRESS, R.string.commonWait);
	}

	/**
	 * @see roboguice.util.RoboAsyncTask#call()
	 */
	@Override
	public Object call() throws Exception {
		// select all
		TripListAdapter.access$7700(adapter);
		int index = 0;
		for (final TripListItem item : adapter.items) {
			if (!adapter.isLoadingPosition(index)) {
				item.selected = true;
				// Putting the item into the selection map makes it count toward the action title
				// shown in onFinally.
				adapter.putItemByKey(item.id, item);
				index++;
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		// The dialog is shown before call() starts work, so it stays up during the whole selection
		// pass.
		progressDialog.show();
	}

	@Override
	protected void onFinally() throws RuntimeException {
		super.onFinally();
		// onFinally runs whether call() succeeds or throws, so the dialog is always dismissed and
		// the title reflects whatever got selected.
		adapter.refreshVisibleItems();
		progressDialog.dismiss();
		adapter.updateActionTitle(adapter.itemsByKey.size());
		adapter.invalidateActionMode();
	}
}
