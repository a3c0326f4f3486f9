/*
 * Provides a test screen that swaps the app's dependency bindings for mock modules, so the rest of
 * the UI runs against fake users and vehicles. Each scenario button sets mock data on and builds a
 * mock toolkit module with a user flag and a mock vehicle module with a vehicle count. It then
 * overrides the application injector with those modules. Turning the toggle off installs the
 * regular MBFAModule again. After either change, the hosting activity's navigation manager is
 * re-injected and its header refreshed. The on/off state is a static field, so it outlives a
 * single fragment instance and is pushed back into the toggle each time the view is built.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.MBFAApplication;
import com.ixtatia.mbfa.android.application.services.MBFAModule;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.domain.mock.user.MockToolkitServiceModule;
import com.ixtatia.mbfa.android.domain.mock.values.MockVehicleValuesModule;
import com.ixtatia.mbfa.android.domain.mock.vehicles.MockVehicleServiceModule;
import com.ixtatia.mbfa.android.ui.navigation.NavigationManager;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class TestDataSettingFragment extends TitledFragment {

    @InjectView(R.id.button_toggle_mock_data)
    private ToggleButton mockDataToggle;

    @InjectView(R.id.button_nav_unknown)
    private Button unknownNavButton;

    @InjectView(R.id.button_user_zero)
    private Button userZeroButton;

    @InjectView(R.id.button_user_one)
    private Button userOneButton;

    @InjectView(R.id.button_user_one_testdata)
    private Button userOneTestDataButton;

    @InjectView(R.id.button_vehicle_two)
    private Button vehicleTwoButton;

    @Inject
    NotificationService notificationService;

    @Inject
    private NavigationBackStack navigationService;

    @Inject
    MBFAApplication application;

    /**
     * Held at class level, so it is shared by every instance of this fragment and is the value the
     * toggle is restored from in onViewCreated.
     */
    private static boolean mockDataEnabled = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_testdata_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the listener below is attached, so restoring the toggle here cannot trigger
        // the off branch and reinstall the regular module.
        setMockDataEnabled(mockDataEnabled);

        mockDataToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the off transition acts. A checked toggle does nothing here, so mock
                // bindings are installed only by the scenario buttons, whose own setChecked(true)
                // calls land in this listener and are ignored.
                if (!isChecked) {
                    setMockDataEnabled(false);
                    // switching mock data off restores the regular application module
                    RoboGuice.overrideApplicationInjector(getActivity().getApplication(),
                            new MBFAModule(getActivity().getApplication()));
                    // The cast requires the host activity to implement NavigationView; any other
                    // activity throws ClassCastException here.
                    NavigationManager navigationManager = ((NavigationView)getActivity()).getNavigationManager();
                    navigationManager.reinjectMembers();
                    navigationManager.updateHeader();
                }
            }
        });

        // One listener serves all five scenario buttons and picks the scenario by view id. The
        // cases differ only in the user flag, the vehicle count and, for the test-data button, an
        // extra values module. For example, button_user_one gives setWithUser(true) and
        // setVehicleCount(1).
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    // Scenario with no user and zero vehicles.
                    case R.id.button_nav_unknown:
                        setMockDataEnabled(true);
                        MockToolkitServiceModule toolkitNoUserModule = new MockToolkitServiceModule(application, application.settings, notificationService);
                        toolkitNoUserModule.setWithUser(false);
                        MockVehicleServiceModule vehicleNoVehicles = new MockVehicleServiceModule(getActivity().getApplication());
                        vehicleNoVehicles.setVehicleCount(0);
                        RoboGuice.overrideApplicationInjector(getActivity().getApplication(),
                                toolkitNoUserModule, vehicleNoVehicles);
                        break;

                    // Scenario with a user but zero vehicles.
                    case R.id.button_user_zero:
                        setMockDataEnabled(true);
                        MockToolkitServiceModule toolkitModule = new MockToolkitServiceModule(application, application.settings, notificationService);
                        toolkitModule.setWithUser(true);
                        MockVehicleServiceModule vehicleNoVehicleModule = new MockVehicleServiceModule(getActivity().getApplication());
                        vehicleNoVehicleModule.setVehicleCount(0);
                        RoboGuice.overrideApplicationInjector(getActivity().getApplication(),
                                toolkitModule, vehicleNoVehicleModule);
                        break;

                    // Scenario with a user and one vehicle.
                    case R.id.button_user_one:
                        setMockDataEnabled(true);
                        MockToolkitServiceModule toolkitUserModule = new MockToolkitServiceModule(application, application.settings, notificationService);
                        toolkitUserModule.setWithUser(true);
                        MockVehicleServiceModule vehicleOneVehicleModule = new MockVehicleServiceModule(getActivity().getApplication());
                        vehicleOneVehicleModule.setVehicleCount(1);
                        RoboGuice.overrideApplicationInjector(getActivity().getApplication(),
                                toolkitUserModule, vehicleOneVehicleModule);
                        break;

                    // Same bindings as the one-vehicle case, plus MockVehicleValuesModule passed
                    // as a third override module.
                    case R.id.button_user_one_testdata:
                        setMockDataEnabled(true);
                        MockToolkitServiceModule toolkitUserModule2 = new MockToolkitServiceModule(application, application.settings, notificationService);
                        toolkitUserModule2.setWithUser(true);
                        MockVehicleServiceModule vehicleOneVehicleModule2 = new MockVehicleServiceModule(getActivity().getApplication());
                        vehicleOneVehicleModule2.setVehicleCount(1);
                        MockVehicleValuesModule mockValuesModule = new MockVehicleValuesModule(getActivity().getApplication());
                        RoboGuice.overrideApplicationInjector(getActivity().getApplication(),
                                toolkitUserModule2, vehicleOneVehicleModule2, mockValuesModule);
                        break;

                    // Scenario with a user and two vehicles.
                    case R.id.button_vehicle_two:
                        setMockDataEnabled(true);
                        MockToolkitServiceModule toolkitVehicleModule = new MockToolkitServiceModule(application, application.settings, notificationService);
                        toolkitVehicleModule.setWithUser(true);
                        MockVehicleServiceModule vehicleTwoVehicleModule = new MockVehicleServiceModule(getActivity().getApplication());
                        vehicleTwoVehicleModule.setVehicleCount(2);
                        RoboGuice.overrideApplicationInjector(getActivity().getApplication(),
                                toolkitVehicleModule, vehicleTwoVehicleModule);
                        break;

                }

                // re-inject so the navigation picks up the new mock services
                NavigationManager navigationManager = ((NavigationView)getActivity()).getNavigationManager();
                // Runs after every click, after the override has already been applied by the
                // matching case, so the navigation manager's members are resolved from the new
                // injector.
                navigationManager.reinjectMembers();
                navigationManager.updateHeader();
            }
        };

        unknownNavButton.setOnClickListener(clickListener);
        userZeroButton.setOnClickListener(clickListener);
        userOneButton.setOnClickListener(clickListener);
        userOneTestDataButton.setOnClickListener(clickListener);
        vehicleTwoButton.setOnClickListener(clickListener);
    }

    /**
     * Keeps the static flag and the toggle in step. It relies on mockDataToggle having been
     * injected, which holds for the calls here because they come after super.onViewCreated.
     * setChecked(false) while already unchecked fires no listener, so the off branch does not
     * re-enter itself.
     */
    public final void setMockDataEnabled(boolean enabled) {
        mockDataEnabled = enabled;
        mockDataToggle.setChecked(enabled);
    }

    @Override
    public final int getTitleResId() {
        return R.string.testTitleSetting;
    }

}
