package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.res.Resources;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.common.info.InfoEntryVO;
import com.ixtatia.mbfa.android.ui.common.dialog.InfoDialogFragment;

/**
 * Provides methods for showing the common info dialogs
 */
public final class InfoDialogs {

    /**
     * Shows an InfoDialog with the given title message and icon.
     *
     * @param activity     The activity showing the dialog.
     * @param titleResId   title
     * @param iconResResId icon resource id.
     */
    public static void showInfoDialog(final Activity activity, int titleResId, int iconResResId) {
        // The text from titleResId is passed as the dialog message together with the icon. The
        // button is labelled with commonClose.
        Resources resources = activity.getResources();
        String messageString = resources.getString(titleResId);
        InfoEntryVO infoEntry = new InfoEntryVO(messageString, iconResResId, activity.getString(
                R.string.commonClose));
        InfoDialogFragment infoDialog = InfoDialogFragment.newInstance(infoEntry);
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Each call adds a new dialog under the same tag, so repeated calls show several dialogs.
        // As with any fragment transaction, this must happen before the activity saves its state.
        infoDialog.show(fragmentManager, "InfoDialogFragment");
    }

    /**
     * Shows the info dialog about an inaccurate location.
     */
    public static void showLocationInaccurateDialog(Activity activity) {
        // Unlike showInfoDialog, this uses the title-and-message form without an icon.
        Resources resources = activity.getResources();
        String title = resources.getString(R.string.carlocatorLocationInaccurateInfoTitle);
        String message = resources.getString(R.string.carlocatorLocationInaccurateInfoText);
        InfoEntryVO infoEntry = new InfoEntryVO(title, message, activity.getString(
                R.string.commonClose));
        InfoDialogFragment infoDialog = InfoDialogFragment.newInstance(infoEntry);
        FragmentManager fragmentManager = activity.getFragmentManager();
        infoDialog.show(fragmentManager, "InfoDialogFragment");
    }
}
