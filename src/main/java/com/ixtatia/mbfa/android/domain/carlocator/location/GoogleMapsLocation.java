package com.ixtatia.mbfa.android.domain.carlocator.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the reverse geocoding request (read by LocationUtils): its status and results.
 */
public class GoogleMapsLocation {

	@SerializedName(value = "status")
	private String status;

	@SerializedName(value = "results")
	private List<Result> results;

	public String getStatus() {
		return status;
	}

	public List<Result> getResults() {
		return results;
	}
}
