package com.ixtatia.mbfa.android.domain.carlocator.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One result of the reverse geocoding answer: its address components.
 */
public class Result {

	@SerializedName(value = "address_components")
	private List<AddressComponent> addressComponents;

	public List<AddressComponent> getAddressComponents() {
		return addressComponents;
	}
}
