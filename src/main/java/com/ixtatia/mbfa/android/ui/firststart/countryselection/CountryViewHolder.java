/*
 * Row holder that finds the country button in the item layout once, so the adapter can set its
 * text and highlight when binding.
 */
package com.ixtatia.mbfa.android.ui.firststart.countryselection;

import android.view.View;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.pagination.ClickableViewHolder;

public final class CountryViewHolder extends ClickableViewHolder
{
    Button countryLabel;

    public CountryViewHolder(View view)
    {
        super(view);
        countryLabel = (Button) view.findViewById(R.id.btnCountryName);
    }
}
