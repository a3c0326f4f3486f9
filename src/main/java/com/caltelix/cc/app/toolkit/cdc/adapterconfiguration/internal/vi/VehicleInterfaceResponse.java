package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.vi;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ObjectBuilder;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.ReportRequest;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.model.StatusCode;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.model.AdapterConfigurationDeviceDescriptor;

/**
 * Result of configuring the Vehicle Interface: its error code (0 = success) and its output.
 */
public class VehicleInterfaceResponse {
	private String data;
	private int errorCode;

	public void setData(String data) {
		this.data = data;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isErrorResponse() {
		return errorCode != 0;
	}

	/**
	 * @return the report to send to ACS about this result for the given device
	 */
	public ReportRequest toReportRequest(AdapterConfigurationDeviceDescriptor device) {
		ReportRequest report = ObjectBuilder.build(ReportRequest.class, device);
		report.setErrorCode(new int[]{errorCode});
		report.setStatus(isErrorResponse() ? StatusCode.err : StatusCode.ok);
		report.setAccLog(data);
		return report;
	}
}
