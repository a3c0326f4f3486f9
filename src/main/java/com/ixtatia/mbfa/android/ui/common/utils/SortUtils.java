package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.res.Resources;

import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountryEntry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the countries by their names, in the collation of the app's language.
 */
public final class SortUtils {

    /** The order of a sort. */
    public enum SortOrder {
        ASC,
        DESC
    }

    private SortUtils() {
    }

    /** @return the countries as their callers (CountryHelper's) read them: name = country code, code = its label */
    public static List<CountryEntry> createSortedEntries(Resources resources, ArrayList<String> codes, ArrayList<String> names,
            SortOrder order) {
        final List<CountryEntry> entries = new ArrayList<CountryEntry>();
        for (CountryEntry entry : sortCountryEntries(resources, codes, names, order)) {
            // The arguments are passed in the reverse order of sortCountryEntries, which gives the
            // layout described above.
            entries.add(new CountryEntry(entry.code, entry.name));
        }
        return entries;
    }

    /** @return the countries (code i named name i), sorted by name */
    public static List<CountryEntry> sortCountryEntries(Resources resources, List<String> codes, List<String> names,
            final SortOrder order) {
        final List<CountryEntry> entries = new ArrayList<CountryEntry>();
        // Codes and names are paired by index, and names needs at least as many entries as codes.
        for (int i = 0; i < codes.size(); i++) {
            entries.add(new CountryEntry(names.get(i), codes.get(i)));
        }
        final Collator collator = Collator.getInstance(resources.getConfiguration().locale);
        Collections.sort(entries, new Comparator<CountryEntry>() {

            @Override
            public int compare(CountryEntry first, CountryEntry second) {
                // The Collator orders by the locale's rules, e.g. accented names next to their
                // base letter rather than after Z.
                final int result = collator.compare(first.name, second.name);
                // DESC negates the result. Collections.sort is stable, so equal names keep their
                // input order.
                return order == SortOrder.DESC ? -result : result;
            }
        });
        return entries;
    }
}
