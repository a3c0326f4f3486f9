/*
 * Receives the result of the logbook export as an rx Observer: each outcome dismisses the progress
 * dialog, an error opens an error dialog, and a delivered list shares its first file through
 * IntentUtils.shareFile.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;

import java.io.File;
import java.util.List;

import rx.Observer;

/**
 * Offers the exported logbook to the apps that can send it.
 */
final class TripExportObserver implements Observer {
    final TripListFragment fragment;
    final CustomDialog progressDialog;

    TripExportObserver(TripListFragment fragment, CustomDialog progressDialog) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
        // Dialogs and sharing need an activity; when the fragment is detached, the result is
        // dropped once the progress dialog is closed.
        if (fragment.getActivity() != null) {
            new CustomDialog(fragment.getActivity()).configureWithTitleRes(CustomDialog.State.ERROR,
                    R.string.logBookExportError).show();
        }
    }

    @Override
    public void onNext(Object files) {
        progressDialog.dismiss();
        final List<File> exported = (List<File>) files;
        // Only the first exported file is shared; an empty list shares nothing.
        if (fragment.getActivity() != null && !exported.isEmpty()) {
            IntentUtils.shareFile(fragment.getActivity(), exported.get(0).getPath());
        }
    }
}
