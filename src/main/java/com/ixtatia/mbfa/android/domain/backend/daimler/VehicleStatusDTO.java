package com.ixtatia.mbfa.android.domain.backend.daimler;

/**
 * Represents the status of a vehicle.
 *
 */
public class VehicleStatusDTO {

	private String fin;
	/**
	 * Kept as a raw String rather than VEHICLE_TYPE, so any value is stored as received.
	 * Converting with VEHICLE_TYPE.valueOf throws on an unknown name and on null.
	 */
	private String vehicleConnectivityType;
	/**
	 * Also a raw String; it is never checked against the USER_ROLE names here.
	 */
	private String userAssignmentRole;
	/**
	 * Reads false until setAssigned is called.
	 */
	private boolean assigned;

	/**
	 * Defines enumeration of possible vehicle connectivity type values
	 */
	public enum VEHICLE_TYPE {

		CONNECT_VEHICLE,

		ADAPTER_VEHICLE,

		NONE

	}

	/**
	 * Defines enumeration of possible user roles
	 */
	public enum USER_ROLE {

		MBC_VEHICLE_MASTERUSER,

		MBC_VEHICLE_SUBUSER

	}

	/**
	 * Defines the user assignment status of the vehicle.
	 *
	 * @return True if this vehicle is assigned
	 */
	public boolean isAssigned() {
		return assigned;
	}

	public void setAssigned(final boolean assigned) {
		this.assigned = assigned;
	}

	public String getUserAssignmentRole() {
		return userAssignmentRole;
	}

	public void setUserAssignmentRole(final String userAssignmentRole) {
		this.userAssignmentRole = userAssignmentRole;
	}

	public String getVehicleConnectivityType() {
		return vehicleConnectivityType;
	}

	public void setVehicleConnectivityType(final String vehicleConnectivityType) {
		this.vehicleConnectivityType = vehicleConnectivityType;
	}

	public String getFin() {
		return fin;
	}

	public void setFin(final String fin) {
		this.fin = fin;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("VehicleStatusDTO{");
		builder.append("fin='").append(fin).append('\'');
		builder.append(", vehicleConnectivityType='").append(vehicleConnectivityType).append('\'');
		builder.append(", userAssignmentRole='").append(userAssignmentRole).append('\'');
		builder.append(", assigned=").append(assigned);
		builder.append('}');
		return builder.toString();
	}

}
