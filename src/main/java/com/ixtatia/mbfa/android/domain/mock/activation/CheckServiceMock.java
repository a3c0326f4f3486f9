/*
 * Supplies the canned answer for the service check call: a JSON body with code 2003, sent with
 * status 400. When enabled, MockResponder parses that body into a CheckServiceDTO. When disabled,
 * it wraps the same body and status in a RetrofitError.
 */
package com.ixtatia.mbfa.android.domain.mock.activation;

import android.content.Context;

import com.ixtatia.mbfa.android.domain.backend.mbfa.CheckServiceDTO;
import com.ixtatia.mbfa.android.domain.mock.core.MockResponder;

public final class CheckServiceMock extends MockResponder<CheckServiceDTO> {

    public CheckServiceMock(Context context) {
        super(context);
    }

    @Override
    public String getSuccessBody() {
        return "{\n" +
                "  \"code\":2003,\n" +
                "  \"message\":\"Service not active for VIN myVin\"\n" +
                "}";
    }

    @Override
    public String getErrorBody() {
        return "{\n" +
                "  \"code\":2003,\n" +
                "  \"message\":\"Service not active for VIN myVin\"\n" +
                "}";
    }

    @Override
    public int getStatusCode() {
        return 400;
    }
}
