/*
 * Holds one trouble code reading with its status, the requested and responding device ids and a
 * time, shaped for Gson under the names dtc, status, device and timestamp. The requested id is
 * transient, so Gson neither writes nor reads it. Instances come from the staged builder returned
 * by builder(), which ends in the package-private constructor, and the class has no setters.
 * Status and time are held as a string and as epoch milliseconds and are turned back into an enum
 * and a new Date on each get. Equality and hashing cover all five fields.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail.Status;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.DateFormatter;

import java.util.Date;

public final class ErrorDetail implements IErrorDetail {

    @SerializedName(value = "dtc")
    private String troubleCode;

    @SerializedName(value = "status")
    private String status;

    /**
     * Transient, so after Gson deserialization this is null and getDetail returns null.
     */
    @Expose(serialize = false, deserialize = false)
    private transient String requestedDeviceId;

    @SerializedName(value = "device")
    private String respondedDeviceId;

    /**
     * Epoch milliseconds from Date.getTime, kept as a Long so a missing JSON value reads as null.
     */
    @SerializedName(value = "timestamp")
    private Long timestamp;

    ErrorDetail(String troubleCode, Status status, String requestedDeviceId, String respondedDeviceId, Date timestamp) {
        this.troubleCode = troubleCode;
        // Stored as the enum name so getStatus can rebuild it with valueOf; a null status throws
        // NullPointerException here.
        this.status = status.toString();
        this.requestedDeviceId = requestedDeviceId;
        this.respondedDeviceId = respondedDeviceId;
        // A null timestamp throws NullPointerException, so the builder's timestamp step must
        // receive a Date.
        this.timestamp = timestamp.getTime();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getMessage() {
        // Returns the responding device id.
        return respondedDeviceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Status getStatus() {
        if (status == null) {
            return null;
        }
        // A string that names no Status constant, for example one read from JSON, throws
        // IllegalArgumentException.
        return Status.valueOf(status);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Date getTimestamp() {
        if (timestamp == null) {
            return null;
        }
        // A new Date on each call, so callers cannot change the stored time.
        return new Date(timestamp);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDetail() {
        // Returns the requested device id.
        return requestedDeviceId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getCode() {
        return troubleCode;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ErrorDetail(");
        builder.append("troubleCode=").append(troubleCode);
        builder.append(", status=").append(status == null ? "null" : status);
        builder.append(", requestedDeviceId=").append(requestedDeviceId);
        builder.append(", respondedDeviceId=").append(respondedDeviceId);
        // Only the timestamp goes through DateFormatter; the other fields are appended as they
        // are.
        builder.append(", timestamp=").append(timestamp == null ? "null" : DateFormatter.format(new Date(timestamp)));
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        // Starts from the prime plus the first hash, then for each later field multiplies by 31
        // and adds its hash, with null counting as 0.
        int result = prime + (requestedDeviceId == null ?
                0 :
                requestedDeviceId.hashCode());
        result = prime * result + (respondedDeviceId == null ?
                0 :
                respondedDeviceId.hashCode());
        result = prime * result + (status == null ?
                0 :
                status.hashCode());
        result = prime * result + (timestamp == null ?
                0 :
                timestamp.hashCode());
        result = prime * result + (troubleCode == null ?
                0 :
                troubleCode.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Fields are checked in the order requested id, responded id, status, timestamp and
        // trouble code, and the first mismatch decides the result.
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            ErrorDetail other = (ErrorDetail) obj;
            if (requestedDeviceId == null) {
                if (other.requestedDeviceId != null) {
                    return false;
                }
            } else if (!requestedDeviceId.equals(other.requestedDeviceId)) {
                return false;
            }
            if (respondedDeviceId == null) {
                if (other.respondedDeviceId != null) {
                    return false;
                }
            } else if (!respondedDeviceId.equals(other.respondedDeviceId)) {
                return false;
            }
            if (!status.equals(other.status)) {
                result = false;
            } else {
                if (timestamp == null) {
                    if (other.timestamp != null) {
                        return false;
                    }
                } else if (!timestamp.equals(other.timestamp)) {
                    return false;
                }
                if (troubleCode == null) {
                    if (other.troubleCode != null) {
                        result = false;
                    }
                } else if (!troubleCode.equals(other.troubleCode)) {
                    result = false;
                }
            }
        }
        return result;
    }

    public static TroubleCodeStep builder() {
        // Returns the first stage, so the caller must go through every setter in order before
        // build is reachable.
        return new ErrorDetailBuilder();
    }
}
