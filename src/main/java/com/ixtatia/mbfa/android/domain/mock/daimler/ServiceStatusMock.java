/*
 * Supplies a JSON array of two service status entries, read through parseList. The constructor
 * registers a DateDeserializer for Date, so the validFrom and validTo strings go through it
 * instead of the base date format. isEnabled always returns true, so the shared switch never makes
 * this call fail.
 */
package com.ixtatia.mbfa.android.domain.mock.daimler;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.backend.json.DateDeserializer;
import com.ixtatia.mbfa.android.domain.backend.daimler.ServiceStatusDTO;
import com.ixtatia.mbfa.android.domain.mock.core.MockResponder;
import com.ixtatia.mbfa.android.domain.mock.core.TypeAdapterEntry;

import java.util.Date;

public final class ServiceStatusMock extends MockResponder<ServiceStatusDTO> {

    public ServiceStatusMock(Context context) {
        super(context);

        // add custom type adapters

        // Date adapter
        DateDeserializer dateDeserializer = new DateDeserializer();
        typeAdapters.add(new TypeAdapterEntry(this, Date.class, dateDeserializer));
    }

    @Override
    public String getSuccessBody() {
        return "[{\"serviceId\":40,\"description\":\"This is the service you are looking for.\",\"validFrom\":\"Mon Jul 13 16:14:26 CEST 2015\",\"validTo\":\"Mon Jul 13 16:16:06 CEST 2015\",\"activationStatus\":\"INACTIVE\",\"allowedActions\":[\"INVALIDATE\"]},{\"serviceId\":123,\"description\":\"This is NOT the service you are looking for.\",\"validFrom\":\"Mon Jul 13 16:14:26 CEST 2015\",\"validTo\":\"Mon Jul 13 16:16:06 CEST 2015\",\"activationStatus\":\"INACTIVE\",\"allowedActions\":[\"INVALIDATE\"]}]";
    }

    @Override
    public String getErrorBody() {
        // No error body is needed: isEnabled always returns true, so respond, fetch and the
        // service's branches never build an error from this mock.
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
