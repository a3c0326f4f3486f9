/*
 * Staged builder for ErrorDetail. Each step interface exposes only the next setter, so the trouble
 * code, status, requested id, responded id and timestamp are set in that order. The last step
 * returns the concrete builder, which makes build callable.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail.Status;

import java.util.Date;

public final class ErrorDetailBuilder implements TroubleCodeStep, StatusStep, RequestedDeviceStep, RespondedDeviceStep, TimestampStep {

    private String troubleCode;
    private Status status;
    private String requestedDeviceId;
    private String respondedDeviceId;
    private Date timestamp;

    ErrorDetailBuilder() {
    }

    @Override
    public final StatusStep setTroubleCode(String troubleCode) {
        this.troubleCode = troubleCode;
        return this;
    }

    @Override
    public final RequestedDeviceStep setStatus(Status status) {
        this.status = status;
        return this;
    }

    @Override
    public final RespondedDeviceStep setRequestedDeviceId(String requestedDeviceId) {
        this.requestedDeviceId = requestedDeviceId;
        return this;
    }

    @Override
    public final TimestampStep setRespondedDeviceId(String respondedDeviceId) {
        this.respondedDeviceId = respondedDeviceId;
        return this;
    }

    @Override
    public final ErrorDetailBuilder setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public final ErrorDetail build() {
        // Values pass through unchecked; a null status or timestamp makes the ErrorDetail
        // constructor throw NullPointerException.
        return new ErrorDetail(troubleCode, status, requestedDeviceId, respondedDeviceId, timestamp);
    }
}
