/*
 * Debug screen that wires test buttons to app services and dialogs. Views are inflated in
 * onCreateView, and the annotated buttons are bound by RoboGuice. onViewCreated calls super first,
 * so those buttons are set when the listeners are attached. The click handlers open an export
 * dialog, country selection, market SKU output, info dialogs and a settings reset.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.MBFAApplication;
import com.ixtatia.mbfa.android.application.handler.export.ExportHandler;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.InfoDialogs;
import com.ixtatia.mbfa.android.ui.common.utils.LocaleUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils;
import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountrySelectionActivity;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Fragment that is used for displaying some more information like tests, animation examples etc..
 *
 */
public class TestDataFragment extends TitledFragment {

    /**
     * Fixed string resource id that the TitledFragment base uses as this screen's title.
     */
    @Override
    public final int getTitleResId() {
        return R.string.testTitleCommon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_testdata_ui, container, false);
    }

    /**
     * Injected services. app.settings and the separate settings field are both AppSettings
     * references used by different buttons below.
     */
    @Inject MBFAApplication app;
    @Inject VehicleService vehicleService;
    @Inject AppSettings settings;
    @Inject ExportHandler actionHandler;
    /**
     * The view fields are bound from the layout inflated in onCreateView, so every id must exist
     * in fragment_testdata_ui.
     */
    @InjectView(R.id.button_open_country_selection) private Button countrySelectionButton;
    @InjectView(R.id.button_output_marketsku) private Button marketSkuButton;
    @InjectView(R.id.button_infodialog_battery) private Button batteryInfoButton;
    @InjectView(R.id.button_infodialog_dongle) private Button dongleInfoButton;
    @InjectView(R.id.button_infodialog_carlocator) private Button carLocatorInfoButton;
    @InjectView(R.id.button_print_env) private Button printEnvButton;
    @InjectView(R.id.button_test_export_dialog) private Button testExportDialogButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // animator example ->
        TextView button = (TextView) view.findViewById(R.id.button_test);
        // Counts from 0 to 10000 over 10000 ms, so the label changes by about one per millisecond
        // and ends showing "10000". It runs once and is not repeated.
        ValueAnimator animator = ValueAnimator.ofInt(0, 10000);
        animator.setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, so this cast matches the animator type.
                Integer value = (Integer) animation.getAnimatedValue();
                button.setText(Integer.toString(value));
            }

        });
        animator.start();
        //<- animator example

        testExportDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exports the currently active vehicle, with the activity as the dialog host.
                actionHandler.showExportDialog(vehicleService.getActiveVehicle(), getActivity());
            }
        });

        countrySelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit intent that starts the country selection screen on top of this one.
                final Intent intent = new Intent(getActivity(), CountrySelectionActivity.class);
                startActivity(intent);
            }
        });

        marketSkuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Country and language are read when the button is clicked, so they reflect the
                // current settings.
                String country = app.settings.getCountry();
                String language = LocaleUtils.getLocaleString(getActivity());
                Context context = getActivity();
                // Builds the resource name from the country setting, e.g. country "DE" gives
                // "marketSkuDE".
                String resName = "marketSku" + app.settings.getCountry(); // String name

                // Looks the name up as a string resource; this works only if a string with that
                // name exists for the current country.
                String sku = context.getString(ResourceUtils.getIdentifier(context, "string", resName));

                CustomDialog dialog = new CustomDialog(getActivity());
                // Shows all three values, one per line, in a success-styled dialog.
                dialog.configureWithMessage(CustomDialog.State.SUCCESS, String.format("Country-setting: %s\nCurrent Language: %s\nSKU-id: %s", country, language, sku)).show();
            }
        });

        batteryInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each info dialog pairs a title string with the layout for its content.
                InfoDialogs.showInfoDialog(getActivity(), R.string.vehicleItemSubtitleBattery, R.layout.infodialog_battery);
            }
        });


        dongleInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialogs.showInfoDialog(getActivity(), R.string.setupCmdObdConnectionHelpTitle, R.layout.infodialog_command_dongle_coupling);
            }
        });

        carLocatorInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the dedicated helper rather than the generic title-and-layout dialog.
                InfoDialogs.showLocationInaccurateDialog(getActivity());
            }
        });

        // Clears the settings entry stored under the key "MBFA_SETTING=" and shows nothing to the
        // user.
        printEnvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //testcode:

                settings.clearKey("MBFA_SETTING=");
            }
        });
    }
}
