/*
 * Map marker data, made of a coordinate, a title and an icon resource id, exposed as a
 * GeoLocation. Two markers are equal when all four values match, so equal markers also hash alike
 * in hash-based collections.
 */
package com.ixtatia.mbfa.android.domain.common.marker;

import com.ixtatia.mbfa.android.domain.common.address.GeoLocation;

public final class MarkerVO implements GeoLocation {

	// Attributes
	public Double longitude;
	public Double latitude;
	public String title;
	public int iconResId;

	// Constructors
	public MarkerVO(Double longitude, Double latitude, String title,
			int iconResId) {
		this(longitude, latitude, title);
		this.iconResId = iconResId;
	}

	/**
	 * iconResId stays 0 with this constructor.
	 */
	public MarkerVO(Double longitude, Double latitude, String title) {
		super();
		this.longitude = longitude;
		this.latitude = latitude;
		this.title = title;
	}

	// Implementation of GeoLocation
	@Override
	public final Double getLongitude() {
		return longitude;
	}

	@Override
	public final Double getLatitude() {
		return latitude;
	}

	// Overrides from Object
	@Override
	public final int hashCode() {
		// Combines latitude, longitude, iconResId and title, the same fields equals compares, and
		// counts a null as 0. For example, with all three objects null and iconResId 0, result
		// goes 1, 31, 961, 29791, 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((latitude == null) ? 0 : latitude.hashCode());
		result = prime * result
				+ ((longitude == null) ? 0 : longitude.hashCode());
		result = prime * result + iconResId;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MarkerVO other = (MarkerVO) obj;
		// Double.equals compares bit patterns, so NaN equals NaN here while 0.0 and -0.0 differ.
		if (latitude == null) {
			if (other.latitude != null) {
				return false;
			}
		} else if (!latitude.equals(other.latitude)) {
			return false;
		}
		if (longitude == null) {
			if (other.longitude != null) {
				return false;
			}
		} else if (!longitude.equals(other.longitude)) {
			return false;
		}
		if (iconResId != other.iconResId) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		return true;
	}

	@Override
	public final String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("markerVO").append("[");
		sb.append("longitude=").append(longitude);
		sb.append(", latitude=").append(latitude);
		sb.append(", title=").append(title);
		sb.append(", iconResId=").append(iconResId);
		sb.append("]");

		return sb.toString();
	}
}
