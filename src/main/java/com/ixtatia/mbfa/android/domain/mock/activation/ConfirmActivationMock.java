/*
 * Supplies the canned answer for the activation confirm call: a JSON body with code 1000, sent
 * with status 400. When enabled, MockResponder parses it into a ConfirmActivationDTO. When
 * disabled, it delivers the same body and status as an HTTP RetrofitError.
 */
package com.ixtatia.mbfa.android.domain.mock.activation;

import android.content.Context;

import com.ixtatia.mbfa.android.domain.backend.mbfa.ConfirmActivationDTO;
import com.ixtatia.mbfa.android.domain.mock.core.MockResponder;

public final class ConfirmActivationMock extends MockResponder<ConfirmActivationDTO> {

    public ConfirmActivationMock(Context context) {
        super(context);
    }

    @Override
    public String getSuccessBody() {
        return "{\n" +
                "  \"code\":1000,\n" +
                "  \"message\":\"Could not add vehicle: invalid request. Message: username does not start with an 'a'.\"\n" +
                "}";
    }

    @Override
    public String getErrorBody() {
        return "{\n" +
                "  \"code\":1000,\n" +
                "  \"message\":\"Could not add vehicle: invalid request. Message: username does not start with an 'a'.\"\n" +
                "}";
    }

    @Override
    public int getStatusCode() {
        return 400;
    }
}
