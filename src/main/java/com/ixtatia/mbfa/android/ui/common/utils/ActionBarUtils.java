package com.ixtatia.mbfa.android.ui.common.utils;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ixtatia.mbfa.android.R;

/**
 * The toolbar of the main screen gives way to the action mode bar while a list is edited.
 */
public final class ActionBarUtils {

    private ActionBarUtils() {
    }

    public static void hideToolbar(Activity activity) {
        setToolbarVisibility(activity, View.GONE);
    }

    public static void showToolbar(Activity activity) {
        setToolbarVisibility(activity, View.VISIBLE);
    }

    /** Colours the action mode bar in the app's accent colour. */
    public static void tintActionModeBar(Activity activity) {
        final View bar = activity.findViewById(activity.getResources().getIdentifier("action_mode_bar", "id", "android"));
        if (bar != null) {
            bar.setBackgroundColor(ContextCompat.getColor(activity, R.color.appAccentColor));
        }
    }

    private static void setToolbarVisibility(Activity activity, int visibility) {
        final View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }
}
