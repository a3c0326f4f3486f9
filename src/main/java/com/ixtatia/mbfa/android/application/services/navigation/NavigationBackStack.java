package com.ixtatia.mbfa.android.application.services.navigation;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixtatia.mbfa.android.domain.common.navigation.BackStackEntryVO;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Back stack of the main screen: one entry for each fragment shown (kept across a restart of the
 * activity by its saved state), going back pops the fragment back stack.
 */
@Singleton
public class NavigationBackStack {

    private final List<BackStackEntryVO> entries = new ArrayList<BackStackEntryVO>();

    public final synchronized void addEntry(BackStackEntryVO entry) {
        entries.add(entry);
    }

    public final synchronized List<BackStackEntryVO> getEntries() {
        // Returns a copy, so callers can iterate it without holding this object's lock.
        return new ArrayList<BackStackEntryVO>(entries);
    }

    public final synchronized void clear() {
        entries.clear();
    }

    /**
     * Shows the previous fragment if there is one on the back stack.
     *
     * @return true if it went back, false if there was nothing to go back to
     */
    public final synchronized boolean navigateBack(Activity activity) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        // Goes back only while the fragment manager has entries; the list's last entry is dropped
        // along with it when there is one, so an empty list never fails.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous: the fragment shown changes after this method returns.
            fragmentManager.popBackStack();
            if (!entries.isEmpty()) {
                entries.remove(entries.size() - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Opens a link outside the app.
     */
    public final void navigateToExternalLink(String url, Activity activity, Bundle options) {
        // startActivity throws ActivityNotFoundException when no installed app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), options);
    }
}
