package com.ixtatia.mbfa.android.ui.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.backend.BackendUtils;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.view.CustomButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Fragment offering a button which opens the appointment request web site.
 */
public final class AppointmentFragment extends BaseFragment {

    /*
     * Members.
     */

    /**
     * The button which can be used to open the appointment booking.
     */
    @InjectView(R.id.open_appointment)
    private View openAppointmentButton;

    /**
     * The user settings.
     */
    @Inject
    AppSettings settings;

    /**
     * Service instance for vehicle data access.
     */
    @Inject
    VehicleService vehicleService;

    /*
     * Override methods.
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_appointmentrequest, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set the button text correct
        if (Locale.GERMANY.getCountry().equals(settings.getCountry())) {
            ((CustomButton) openAppointmentButton).setText(getString(R.string.appointmentRequestButtonRequestOAB));
        } else {
            ((CustomButton) openAppointmentButton).setText(getString(R.string.appointmentRequestButtonRequestOAT));
        }
        // Set a click listener to open the web site
        this.openAppointmentButton.setOnClickListener(new View.OnClickListener() {
            // The country is checked again on every click, while the label was set once when the
            // view was created; a country change in between changes the link target but not the
            // button text.
            public void onClick(final View v) {
                // Only send dynamic parameters for OAB (which is available in DE only)
                if (Locale.GERMANY.getCountry().equals(settings.getCountry())) {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("oarSection", "vehicle");
                    // A missing vehicle, a missing dealer or a blank id or VIN just leaves that
                    // parameter out, so the request can carry only oarSection.
                    final VehicleVO vvo = vehicleService.getActiveVehicle();
                    // Check if we need to set the dealer ID
                    if (vvo != null && vvo.dealer != null && !CompareUtils.isBlank(vvo.dealer.outletId)) {
                        params.put("oarDealerId", vvo.dealer.outletId);
                    }
                    // Check if we need to set the VIN
                    if (vvo != null && !CompareUtils.isBlank(vvo.vin)) {
                        params.put("oarVehicleId", vvo.vin);
                    }
                    // Open the appointment booking web site with dynamic parameters
                    BackendUtils.openInWebView(getActivity(), R.string.envLinkoutUrlAppointmentRequestOAB, params);
                } else {
                    // Outside Germany the other booking URL opens with no parameters at all.
                    BackendUtils.openInWebView(getActivity(), R.string.envLinkoutUrlAppointmentRequestOAT, null);
                }
                // Track the click as special link out action (service:link)
                AnalyticsTracker.trackAction(getActivity(), "service:link");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only when the fragment is first created.
        AnalyticsTracker.trackPage(getActivity(), "service:overview");
    }

}
