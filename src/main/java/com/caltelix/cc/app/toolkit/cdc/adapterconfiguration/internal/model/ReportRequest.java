/*
 * Payload for a device status report, holding the inherited device ids plus error codes, a log
 * string, free-text details and an ok or err status.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

import java.util.Arrays;

@SuppressWarnings("unused")
public class ReportRequest extends AdapterConfigurationDeviceDescriptor {
    /**
     * The array is stored and returned by reference, not copied.
     */
    private int[] errorCode;
    private String accLog;
    private String statusDetails;
    private StatusCode status;

    /**
     * Package-private, so instances are created by code in this package, for example
     * ObjectBuilder.build(ReportRequest.class, descriptor), which also copies the four id fields.
     */
    ReportRequest() {
    }

    public void setErrorCode(int[] errorCode) {
        this.errorCode = errorCode;
    }

    public int[] getErrorCode() {
        return errorCode;
    }

    public String getAccLog() {
        return accLog;
    }

    public void setAccLog(String accLog) {
        this.accLog = accLog;
    }

    public String getStatusDetails() {
        return statusDetails;
    }

    public void setStatusDetails(String statusDetails) {
        this.statusDetails = statusDetails;
    }

    public StatusCode getStatus() {
        return status;
    }

    public void setStatus(StatusCode status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the label UpdateStatusRequest and leaves out the inherited id fields.
        return "UpdateStatusRequest{" +
                "errorCode=" + Arrays.toString(errorCode) +
                ", accLog='" + accLog + '\'' +
                ", statusDetails='" + statusDetails + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
