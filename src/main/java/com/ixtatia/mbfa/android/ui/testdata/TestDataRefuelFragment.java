/*
 * Test screen for refuels: it inflates its layout and binds buttons for a single refuel, bulk
 * refuels and deleting refuels to their listeners. The vehicle service, the refuel service, the
 * settings and the count field are package-private so those listeners and CreateRefuelsTask can
 * read them. settings supplies the currency for bulk refuels.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class TestDataRefuelFragment extends TitledFragment
{

    public TestDataRefuelFragment()
    {
    }

    @Override
    public final int getTitleResId()
    {
        return R.string.testTitleRefuel;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.fragment_testdata_refuel, viewgroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        createRefuelButton.setOnClickListener(new CreateRefuelClickListener(this));
        deleteRefuelsButton.setOnClickListener(new DeleteRefuelsClickListener(this));
        createRefuelsButton.setOnClickListener(new CreateRefuelsClickListener(this));
    }

    @Inject
    VehicleService vehicleService;
    @Inject
    RefuelService refuelService;
    @Inject
    AppSettings settings;
    @InjectView(R.id.button_create_refuel)
    private Button createRefuelButton;
    /**
     * Declared as a plain View, since only setOnClickListener is called on it.
     */
    @InjectView(R.id.button_create_refuels)
    private View createRefuelsButton;
    @InjectView(R.id.edit_refuel_count)
    EditText refuelCountEdit;
    @InjectView(R.id.button_delete_refuels)
    private Button deleteRefuelsButton;
}
