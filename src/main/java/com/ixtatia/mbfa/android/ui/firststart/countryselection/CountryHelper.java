package com.ixtatia.mbfa.android.ui.firststart.countryselection;

import android.content.Context;
import android.content.res.Resources;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils.ResourceType;
import com.ixtatia.mbfa.android.ui.common.utils.SortUtils;
import com.ixtatia.mbfa.android.ui.common.utils.SortUtils.SortOrder;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for country related settings and resources.
 */
public final class CountryHelper
{
    /**
     * Looks up the market SKU string for the country stored in the settings.
     *
     * @param context  The {@link Context} to resolve the string resource with
     * @param settings The {@link AppSettings} object to get the current country from
     * @return The string resource named "marketSku" followed by the country
     */
    public static String getMarketSku(Context context, AppSettings settings)
    {
        String country = settings.getCountry();

        // The resource name is "marketSku" plus the stored country code, for example "marketSkuDE"
        // for "DE".
        int resId = ResourceUtils.getResourceId(context, ResourceType.STRING, "marketSku" + country);
        String value = context.getString(resId);
        return value;
    }

    /**
     * The labels and values arrays are handed over as parallel lists, so keep both arrays in the
     * same order and of equal length.
     */
    public static List<CountryEntry> getCountries(Resources resources, SortOrder order)
    {
        ArrayList<String> countryNames = Lists.newArrayList(resources.getStringArray(R.array.prefsCountriesLabels));
        ArrayList<String> countryCodes = Lists.newArrayList(resources.getStringArray(R.array.prefsCountriesValues));

        return SortUtils.createSortedEntries(resources, countryCodes, countryNames, order);
    }
}
