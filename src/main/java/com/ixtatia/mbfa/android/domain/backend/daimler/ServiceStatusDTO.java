package com.ixtatia.mbfa.android.domain.backend.daimler;

/**
 * Represents the status of a service of a vehicle.
 */
public class ServiceStatusDTO {

	private int serviceId;
	private String activationStatus;

	/**
	 * Defines enumeration of possible activation status values
	 */
	public enum STATUS {

		ACTIVE,

		INACTIVE

	}

	public int getServiceId() {
		return serviceId;
	}

	public String getActivationStatus() {
		return activationStatus;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ServiceStatusDTO{");
		builder.append("serviceId=").append(serviceId);
		builder.append(", activationStatus='").append(activationStatus).append('\'');
		builder.append('}');
		return builder.toString();
	}

}
