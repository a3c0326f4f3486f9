/*
 * Test screen for reminders: it inflates its layout and binds its single button to
 * CreateReminderClickListener. That listener reads the injected vehicle and reminder services from
 * this fragment to create initial reminders for the active vehicle. getTitleResId supplies the
 * title text that TestDataMainFragment uses as a link button label.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class TestDataReminderFragment extends TitledFragment
{

    public TestDataReminderFragment()
    {
    }

    @Override
    public final int getTitleResId()
    {
        return R.string.testTitleReminder;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.fragment_testdata_reminder, viewgroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The listener gets this fragment so it can reach the injected services when the button is
        // tapped.
        createReminderButton.setOnClickListener(new CreateReminderClickListener(this));
    }

    @Inject
    VehicleService vehicleService;
    @Inject
    ReminderService reminderService;
    @InjectView(R.id.button_create_reminder)
    private Button createReminderButton;
}
