package com.ixtatia.mbfa.android.domain.carlocator.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One part of a geocoded address (street number, route, postal code ...): its name and types.
 */
public class AddressComponent {

	@SerializedName(value = "long_name")
	private String longName;

	@SerializedName(value = "types")
	private List<String> types;

	public String getLongName() {
		return longName;
	}

	public List<String> getTypes() {
		return types;
	}
}
