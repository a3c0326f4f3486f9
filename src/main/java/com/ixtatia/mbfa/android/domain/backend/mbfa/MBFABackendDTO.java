/*
 * Abstract base for backend responses that carry an int status code and a message, each read and
 * written through plain accessors. The constants name the code values, grouped by range: 0 for
 * success, the 1000s for general errors, the 2000s for service errors, 5000 for a server error,
 * and the 6000s for missing arguments. Subclasses add no fields, so they all share this payload
 * and toString.
 */
package com.ixtatia.mbfa.android.domain.backend.mbfa;

public abstract class MBFABackendDTO {

	public static final int STATUS_CODE_OK = 0; // Operation completed successfully

	// General error codes
	public static final int STATUS_CODE_INVALID_REQUEST = 1000;
	/**
	 * The numbering has gaps, e.g. 1002 to 1005, which have no named constant here.
	 */
	public static final int STATUS_CODE_UNKNOWN_OBD_ADAPTER = 1001;
	public static final int STATUS_CODE_UNKNOWN_ACCOUNT = 1006;
	public static final int STATUS_CODE_TENANTS_NOT_EQUAL = 1024;
	public static final int STATUS_CODE_BLOCKED_OBD_ADAPTER = 1027;
	public static final int STATUS_CODE_VEHICLE_ALREADY_IN_GARAGE = 1028;

	public static final int STATUS_CODE_VEHICLE_TENANT_NOT_MACH_ACCOUNT_TENANT = 1032; // the vehicle identificator is not part of the tenant of the user account

	// Service specific error codes
	public static final int STATUS_CODE_VIN_MISSING_OR_NOT_EQUAL = 2001;
	public static final int STATUS_CODE_SERVICE_NOT_ACTIVE = 2003;
	public static final int STATUS_CODE_SERVICE_NOT_FOUND_OR_NOT_VALID = 2004;
	public static final int STATUS_CODE_LIST_OF_SERVICES_CANNOT_BE_RETRIEVED = 2005;
	public static final int STATUS_CODE_SERVICE_STATUS_UNKNOWN = 2007;
	public static final int STATUS_CODE_TRACKING_ID_NOT_AVAILABLE = 2008;

	// Error occurred on backend side
	public static final int STATUS_CODE_INTERNAL_SERVER_ERROR = 5000;

	// Adapter related error codes
	public static final int STATUS_CODE_MISSING_VIN_ARGUMENT = 6001;
	/**
	 * Each 6000-range code names one missing argument: VIN, adapter or CIAM id.
	 */
	public static final int STATUS_CODE_MISSING_ADAPTER_ARGUMENT = 6002;
	public static final int STATUS_CODE_MISSING_CIAM_ID_ARGUMENT = 6003;

	/**
	 * Defaults to 0, which equals STATUS_CODE_OK, so a response whose code was never set reads as
	 * success.
	 */
	private int code;
	/**
	 * Null until set.
	 */
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(final int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// The label is a fixed literal, so an unset CheckServiceDTO prints as
		// MBFABackendDTO{code=0, message='null'}.
		builder.append("MBFABackendDTO{");
		builder.append("code=").append(code);
		builder.append(", message='").append(message).append('\'');
		builder.append('}');
		return builder.toString();
	}

}
