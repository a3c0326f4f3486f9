/*
 * Test screen for events: it inflates its layout, prefills the count field and binds four buttons
 * to listeners for bulk create, single create, delete all and count. The services and the count
 * field are package-private so those listeners, which keep a reference to this fragment, can read
 * them directly.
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
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.event.EventRepository;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class TestDataEventFragment extends TitledFragment
{

    public TestDataEventFragment()
    {
    }

    @Override
    public final int getTitleResId()
    {
        return R.string.testTitleEvent;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.fragment_testdata_event, viewgroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Starts the count at 100, the same value CreateEventsTask falls back to when the field
        // does not hold a number.
        eventCountEdit.setText("100");
        createEventsButton.setOnClickListener(new CreateEventsClickListener(this));
        createEventButton.setOnClickListener(new CreateEventClickListener(this));
        deleteEventsButton.setOnClickListener(new DeleteEventsClickListener(this));
        eventCountButton.setOnClickListener(new EventCountClickListener(this));
    }

    @Inject
    UserService userService;
    @Inject
    VehicleService vehicleService;
    /**
     * The event listeners create, delete and count events through this repository.
     */
    @Inject
    EventRepository eventStore;
    @InjectView(R.id.button_create_events)
    private Button createEventsButton;
    @InjectView(R.id.button_create_event)
    private Button createEventButton;
    @InjectView(R.id.button_delete_events)
    private Button deleteEventsButton;
    @InjectView(R.id.button_event_count)
    private Button eventCountButton;
    @InjectView(R.id.edit_event_count)
    EditText eventCountEdit;
}
