/*
 * Shows the country list on first start, saves the tapped country's code and a confirmation flag
 * to the settings, then slides to the login screen. The CountryAdapter receives the next button
 * and enables it on the first tap, and this class treats that enabled state as meaning a selection
 * exists. On recreation, onSaveInstanceState stores the button state and, once a choice exists,
 * the item list and selected index. onRestoreInstanceState then either puts those back or reloads
 * the list, and onResume skips loading because savedState is set.
 */
package com.ixtatia.mbfa.android.ui.firststart.countryselection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.common.TrackedActivity;
import com.ixtatia.mbfa.android.ui.common.pagination.DividerDecoration;
import com.ixtatia.mbfa.android.ui.common.utils.SortUtils.SortOrder;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.fragment_country_selection)
public class CountrySelectionActivity extends TrackedActivity
{
    @InjectView(R.id.btnCountryNext)
    private Button nextButton;

    @Inject
    private NavigationService navigationService;

    @Inject
    AppSettings settings;

    CountryAdapter adapter;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        adapter = new CountryAdapter(nextButton);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.country_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(this));

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Relies on the button staying disabled until the adapter has recorded a tap, so
                // selectedPosition names the chosen row.
                String country = adapter.getSelectedItem().code;
                settings.setText(R.string.prefkeySettingCountry, country);
                settings.setFlag(R.string.prefkeyAppUsageConfirmation, true);
                TransitionUtils.startActivityWithSlide(CountrySelectionActivity.this, LoginActivity.class, true);

            }
        });

        if (savedInstanceState != null)
        {
            // Kept so that onResume, which runs after onRestoreInstanceState, knows the list was
            // already restored.
            savedState = savedInstanceState;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (savedState == null)
        {
            // On a fresh start a disabled button means nothing is loaded or chosen yet, so the
            // list is built from resources.
            if (!nextButton.isEnabled())
            {
                List<CountryItem> data = loadCountries();
                adapter.setItems(data);
            }
            else
            {
                // getItems returns a new list of the same objects, so setting selected here marks
                // the adapter's own item.
                for (CountryItem mItem : adapter.getItems())
                {
                    if (adapter.getSelectedItem().code.equals(mItem.code))
                    {
                        mItem.selected = true;
                    }
                }
            }
        }
    }

    private List<CountryItem> loadCountries()
    {
        List<CountryEntry> data = CountryHelper.getCountries(getResources(), SortOrder.ASC);
        List<CountryItem> countryItems = new ArrayList<CountryItem>();
        for (CountryEntry entry : data)
        {
            countryItems.add(new CountryItem(entry.code, entry.name));
        }

        return countryItems;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("next_button_state", nextButton.isEnabled());

        // The list and index are saved only once a choice exists; otherwise restoring rebuilds the
        // list from resources.
        if (nextButton.isEnabled())
        {
            outState.putParcelableArrayList("country_item_list", adapter.getItems());
            outState.putInt("current_selected_pos", adapter.selectedPosition);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.getBoolean("next_button_state"))
        {
            nextButton.setEnabled(true);
            ArrayList<CountryItem> data = savedInstanceState.getParcelableArrayList("country_item_list");
            adapter.setItems(data);
            int currentPosition = savedInstanceState.getInt("current_selected_pos");
            // Set after setItems, because setItems does not change selectedPosition.
            adapter.selectedPosition = currentPosition;
        }
        else
        {
            List<CountryItem> data = loadCountries();
            adapter.setItems(data);
        }
    }
}
