package com.caltelix.cc.aftermarket.app.android.framework;

import static org.junit.Assert.assertEquals;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import org.junit.Test;

/**
 * The vehicle status that the dashboard shows: the diagnosis of a cycle is uploaded to the backend (as the app
 * does at a trip's end) and, with the live data gone, read back from there.
 */
public class VehicleStatusTest extends DiagnosisCycleRun {

    private static final String VIN = "WDD2050041F246800";

    @Test
    public void uploadedDiagnosisIsTheStatusReadBack() throws Exception {
        // Activation comes first, so the backend has the vehicle in this user's garage before
        // anything is uploaded for it.
        activate("driver", VIN, "MB-2468");
        pairAdapter("MB-2468");
        // The fourth field, 54321, is the mileage that the read-back must show.
        plugIntoVehicle("MB-2468 2468 " + VIN + " 54321 12.5");
        DiagnosisManager diagnosis = scheduleAndRunCycle();
        ConnectionConfig config = new ConnectionConfigBuilder().withAppApiUrl(BACKEND).withTenantId("mbfa")
                .withLoginName("driver").build();

        diagnosis.uploadDiagnosis(config, "TRIP_END");
        // Resetting drops the framework's live data, so the fetch below can only be answered by
        // the backend.
        Framework.reset();
        DiagnosisResult status = diagnosis.fetchDiagnosisData(config, VIN);

        assertEquals(VIN, status.getUser().getVin());
        assertEquals(54321, status.getMeasuredItem("mileage").getValue());
    }
}
