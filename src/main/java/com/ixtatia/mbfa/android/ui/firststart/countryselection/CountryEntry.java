/*
 * Holds a country name and code exactly as passed to the constructor.
 */
package com.ixtatia.mbfa.android.ui.firststart.countryselection;

public final class CountryEntry
{
    public String name;
    public String code;

    public CountryEntry(String name, String code)
    {
        this.name = name;
        this.code = code;
    }
}
