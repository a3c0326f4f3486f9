/*
 * Supplies one fixed vehicle status as JSON, which MockResponder parses into a VehicleStatusDTO
 * using the base date format and no extra adapters. isEnabled always returns true, so both the
 * callback and synchronous variants succeed whatever the shared switch says.
 */
package com.ixtatia.mbfa.android.domain.mock.daimler;

import android.content.Context;

import com.ixtatia.mbfa.android.domain.backend.daimler.VehicleStatusDTO;
import com.ixtatia.mbfa.android.domain.mock.core.MockResponder;

public final class VehicleStatusMock extends MockResponder<VehicleStatusDTO> {

    public VehicleStatusMock(Context context) {
        super(context);
    }

    @Override
    public String getSuccessBody() {
        // The body is a single JSON object, so it is read through respond or fetch; a top-level
        // array here would make the single-object parse fail.
        return "{\n" +
                "\"usage\": \"PRIVATE_CAR\",\n" +
                "\"vehicleType\": \"ADAPTER_VEHICLE\",\n" +
                "\"testVehicle\": false,\n" +
                "\"fin\": \"WDD2042492G131645\",\n" +
                "\"modelDescription\": \"C 180 T RL\",\n" +
                "\"pcId\": \"4711\",\n" +
                "\"licensePlate\": \"DA-NX 4392\",\n" +
                "\"modelYear\": 2014,\n" +
                "\"firstRegistrationDate\": \"2013-10-10\",\n" +
                "\"paint\": \"gelb\",\n" +
                "\"userRole\": \"MASTER_USER\",\n" +
                " \"assigned\": true,\n" +
                " \"builtinPhone\": \"012 34567890\",\n" +
                "    \"imageLinks\": [\n" +
                "        {\n" +
                "            \"mediaquality\": \"large\",\n" +
                "            \"rel\": \"vehicle\",\n" +
                "            \"href\":\n" +
                "\"https://backend.example:443/resources/images/staticVehicleImages/C\n" +
                "180T_RL_Placeholder_blau.jpg\"\n" +
                "} ],\n" +
                "\"links\": [ {\n" +
                "            \"rel\": \"self\",\n" +
                "            \"href\":\n" +
                "\"https://backend.example:443/mm-rest/v1/vehicles/WDD2042492G131645\"\n" +
                "}, {\n" +
                "            \"href\":\n" +
                "\"https://backend.example:443/mm-rest/v1/vehicles/WDD2042492G131645/\n" +
                "status\"\n" +
                "}, {\n" +
                "            \"href\":\n" +
                "\"https://backend.example:443/mm-rest/v1/vehicles/WDD2042492G131645/\n" +
                "dealers\"\n" +
                "} ]\n" +
                "}";
    }

    @Override
    public String getErrorBody() {
        // This is never read through respond or fetch, because the error path is reached only when
        // isEnabled is false.
        return null;
    }

    @Override
    public boolean isEnabled() {
        // This override ignores MockResponder.enabled, so switching that off leaves vehicle status
        // answering with success.
        return true;
    }
}
