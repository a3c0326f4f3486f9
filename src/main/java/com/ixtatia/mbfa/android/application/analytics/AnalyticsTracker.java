/*
 * Sends analytics actions and page views, each with a shared set of context parameters, but only
 * while the monitoring preference is on. buildParams collects the locale language and country, the
 * Bluetooth connection state when it is known, and the nine-character VIN prefixes of every stored
 * vehicle. trackAction adds an app state for a few known actions. trackPage adds a category taken
 * from the page name. Any exception from the SDK call is caught and dropped, so a tracking failure
 * does not reach the caller.
 */
package com.ixtatia.mbfa.android.application.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.adobe.mobile.Analytics;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.LocaleUtils;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import roboguice.RoboGuice;

public final class AnalyticsTracker {

    @NonNull
    private static HashMap<String, Object> buildParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("app.language", LocaleUtils.getLocale(context).getLanguage());
        params.put("app.country", LocaleUtils.getLocale(context).getCountry());

        DiagnosisService diagnosisService = RoboGuice.getInjector(context).getInstance(DiagnosisService.class);
        ConnectionStatus connectionStatus = diagnosisService.getDiagnosisState().getConnectionStatus();
        // A null status means the state is unknown, so the "app.bluetooth" key is left out instead
        // of being guessed.
        if (connectionStatus != null) {
            params.put("app.bluetooth", connectionStatus.isConnected() ? "connected" : "disconnected");
        }

        VehicleService vehicleService = RoboGuice.getInjector(context).getInstance(VehicleService.class);
        List<VehicleVO> allVehicles = vehicleService.getAllVehicles();

        // An empty vehicle list gives an empty string, so "garage.cars" is always present.
        String vins = joinVinPrefixes(allVehicles);
        params.put("garage.cars", vins);
        return params;
    }

    /**
     * Example: the VINs "ABCDEFGHJ12345678" and "KLMNPRSTU98765432" give "ABCDEFGHJ,KLMNPRSTU".
     * Each VIN must be non-null and have at least nine characters, or substring throws.
     */
    private static String joinVinPrefixes(List<VehicleVO> vehicles) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<VehicleVO> iterator = vehicles.iterator(); iterator.hasNext(); ) {
            VehicleVO vehicle = iterator.next();
            sb.append(vehicle.vin.substring(0, 9));
            // The separator is only added while another vehicle follows, so the result has no
            // trailing comma.
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static void trackAction(Context context, String action) {
        AppSettings settings = RoboGuice.getInjector(context).getInstance(AppSettings.class);
        // Nothing is built or sent unless toggleFlag returns true for the monitoring key.
        boolean monitoringEnabled = settings.toggleFlag(R.string.prefkeyMonitoringEnabled, false);
        if (monitoringEnabled) {

            HashMap<String, Object> params = buildParams(context);
            switch (action) {
                case "login":
                    params.put("action.appstate", "login");
                    break;

                case "logout":
                    // A logout is reported with the state "user", not "logout".
                    params.put("action.appstate", "user");
                    break;

                case "drives:export":
                    params.put("action.appstate", "drives");
                    break;

                case "gas:export":
                    params.put("action.appstate", "gas");
                    break;

                case "bluetooth_connect":
                    // The state is read at the moment of tracking, so the same action can report
                    // either "background" or "foreground".
                    String backgroundState = RoboGuice.getInjector(context).getInstance(AppStateDetector.class).isBackground ? "background" : "foreground";
                    params.put("action.appstate", backgroundState);
                    break;

                default:
                    //other actions are tracked without an app state
            }
            try {
                Analytics.trackAction(action, params);
            } catch (Exception e) {
            }
        }
    }

    public static void trackPage(Context context, String page) {
        AppSettings settings = RoboGuice.getInjector(context).getInstance(AppSettings.class);
        boolean monitoringEnabled = settings.toggleFlag(R.string.prefkeyMonitoringEnabled, false);
        if (monitoringEnabled) {

            HashMap<String, Object> params = buildParams(context);
            // The category is the text before the first colon, for example "garage:details" gives
            // "garage". A page without a colon uses the whole name.
            String[] parts = page.split(":");
            params.put("page.category", parts[0]);
            try {
                Analytics.trackState(page, params);
            } catch (Exception e) {
            }
        }
    }
}
