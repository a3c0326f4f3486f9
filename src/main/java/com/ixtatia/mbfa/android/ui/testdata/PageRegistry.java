/*
 * Builds the ordered list of pages for the test-data screen, pairing each test fragment class with
 * a drawable used as its icon. createPages creates a new list on every call and hands each class
 * to addPage, which instantiates it by reflection. A class that fails to instantiate is left out,
 * so the list holds at most twelve entries, in the order written.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.R;

import java.util.ArrayList;
import java.util.List;

public final class PageRegistry
{
    public static List<FragmentEntry> createPages()
    {
        final List<FragmentEntry> pages = new ArrayList<>();
        addPage(pages, TestDataSettingFragment.class, R.drawable.settings_icon);
        addPage(pages, TestBackendFragment.class, R.drawable.help_icon);
        addPage(pages, TestCarlocatorFragment.class, R.drawable.park_icon);
        addPage(pages, TestDataRefuelFragment.class, R.drawable.fuel_icon);
        addPage(pages, TestDataTripFragment.class, R.drawable.trips_icon);
        addPage(pages, CookieCheckFragment.class, R.drawable.newcar_icon);
        addPage(pages, TestDataUserFragment.class, R.drawable.profil_icon);
        addPage(pages, TestDataReminderFragment.class, R.drawable.reminder_icon);
        addPage(pages, TestDataEventFragment.class, R.drawable.help_icon);
        addPage(pages, TestDataFragment.class, R.drawable.newcar_icon);
        addPage(pages, TestDialogFragment.class, R.drawable.help_icon);
        addPage(pages, DiagnosisFragment.class, R.drawable.settings_icon);
        return pages;
    }

    /**
     * Reflection needs a public no-argument constructor. A missing one, or an exception thrown
     * inside the constructor, drops only this page, and the remaining pages keep their relative
     * order.
     */
    private static void addPage(final List<FragmentEntry> entries, final Class<? extends TitledFragment> clazz, final int
            icon)
    {
        try
        {
            final TitledFragment instance = clazz.newInstance();
            entries.add(new FragmentEntry(instance, icon));
        }
        catch (Exception e)
        {
            // pages that cannot be instantiated are skipped
        }
    }
}
