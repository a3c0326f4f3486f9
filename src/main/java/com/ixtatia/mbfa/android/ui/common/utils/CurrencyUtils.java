package com.ixtatia.mbfa.android.ui.common.utils;

import android.content.res.Resources;

import com.ixtatia.mbfa.android.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The currencies of the app's countries (R.array.prefsCountriesValues), by their ISO codes: names and symbols in
 * the language of the app.
 */
public final class CurrencyUtils {

    private CurrencyUtils() {
    }

    /** @return the names of the currencies */
    public static List<String> getCurrencyNames(Resources resources) {
        return new ArrayList<String>(getCurrencyMap(resources).values());
    }

    /** @return the currency names by code, e.g. EUR: Euro */
    public static Map<String, String> getCurrencyMap(Resources resources) {
        final Locale locale = resources.getConfiguration().locale;
        final Map<String, String> names = new LinkedHashMap<String, String>();
        for (Currency currency : getCurrencies(resources)) {
            names.put(currency.getCurrencyCode(), currency.getDisplayName(locale));
        }
        return names;
    }

    /** @return the labels (the codes) by code, e.g. EUR: EUR */
    public static Map<String, String> getCurrencyLabelMap(Resources resources) {
        final Map<String, String> labels = new LinkedHashMap<String, String>();
        for (Currency currency : getCurrencies(resources)) {
            labels.put(currency.getCurrencyCode(), currency.getCurrencyCode());
        }
        return labels;
    }

    /** @return the currency symbols by code, e.g. EUR: € */
    public static Map<String, String> getCurrencySymbols(Resources resources) {
        final Locale locale = resources.getConfiguration().locale;
        final Map<String, String> symbols = new LinkedHashMap<String, String>();
        for (Currency currency : getCurrencies(resources)) {
            symbols.put(currency.getCurrencyCode(), currency.getSymbol(locale));
        }
        return symbols;
    }

    private static List<Currency> getCurrencies(Resources resources) {
        final List<Currency> currencies = new ArrayList<Currency>();
        for (String country : resources.getStringArray(R.array.prefsCountriesValues)) {
            final Currency currency = Currency.getInstance(new Locale("", country));
            if (!currencies.contains(currency)) {
                currencies.add(currency);
            }
        }
        return currencies;
    }
}
