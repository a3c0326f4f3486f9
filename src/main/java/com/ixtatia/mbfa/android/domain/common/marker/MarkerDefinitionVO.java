/*
 * Groups three things so they can be kept and looked up together: the MarkerOptions a Google Maps
 * marker is built from, the Marker placed on the map, and the MarkerVO data behind it. The fields
 * are public and mutable; the constructor only stores the references it is given.
 */
package com.ixtatia.mbfa.android.domain.common.marker;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MarkerDefinitionVO {

	// Attributes
	public Marker marker;
	public MarkerVO markerVO;
	public MarkerOptions options;

	// Constructors
	public MarkerDefinitionVO(MarkerOptions options, Marker marker, MarkerVO markerVO) {

		this.options = options;
		this.marker = marker;
		this.markerVO = markerVO;
	}

	@Override
	public final String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("MarkerDefinitionVO{");
		sb.append("marker=").append(marker);
		sb.append(", markerVO=").append(markerVO);
		sb.append(", options=").append(options);
		sb.append('}');

		return sb.toString();
	}
}
