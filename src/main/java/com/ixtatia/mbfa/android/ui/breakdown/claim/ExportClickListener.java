/*
 * Starts a claim report export from the overview: it ends the fragment's action mode, shows a
 * progress dialog stored in fragment.dialog and runs ClaimOverviewFragment.access$8500 in a
 * RoboAsyncTask. On success the dialog is dismissed. On an exception the same dialog object is
 * reconfigured into an error message and shown again.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;

import roboguice.util.RoboAsyncTask;

/**
 * On click listener for export
 * 
 */
final class ExportClickListener implements View.OnClickListener
{

	final ClaimOverviewFragment fragment;

	ExportClickListener(ClaimOverviewFragment claimOverviewFragment)
	{
		this.fragment = claimOverviewFragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.finishActionMode();
		fragment.dialog = new CustomDialog(fragment.getActivity()).configureWithMessage(
				CustomDialog.State.PROGRESS, fragment.getString(R.string.claimReportOverviewExportProgress));
		fragment.dialog.show();

		// export the claim report in the background
		new RoboAsyncTask<Void>(fragment.getActivity())
		{
			// call runs on a background thread, and its only work is the access$8500 call; the
			// dialog is handled only in the success and exception callbacks.
			@Override
			public Void call() throws Exception
			{
				ClaimOverviewFragment.access$8500(fragment);
				return null;
			}

			@Override
			protected void onSuccess(Void t) throws Exception
			{
				super.onSuccess(t);
				fragment.dialog.dismiss();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException
			{
				super.onException(e);
				// Reuses fragment.dialog, so the error message is set on the progress dialog
				// object instead of a second dialog being built.
				fragment.dialog.configureWithMessage(CustomDialog.State.ERROR,
						fragment.getString(R.string.claimReportOverviewExportError)).show();
			}
		}.execute();
	}
}
