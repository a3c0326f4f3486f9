package com.ixtatia.mbfa.android.domain.common.address;

/**
 * A geolocation is an object, which can provide a coordinate.
 */
public interface GeoLocation {

	/**
	 * Boxed so an implementation can return null when no coordinate is known.
	 */
	Double getLatitude();

	Double getLongitude();
}
