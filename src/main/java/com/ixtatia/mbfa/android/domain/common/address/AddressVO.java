/*
 * Mutable holder for a postal address split into separate String parts, with no validation or
 * formatting beyond toString.
 */
package com.ixtatia.mbfa.android.domain.common.address;

public final class AddressVO {

	// Attributes
	public String street;
	public String district;
	public String city;
	public String state;
	public String country;
	public String postCode;
	public String streetNumber;

	// Overrides from Object
	@Override
	public final String toString() {

		// Quotes every part and prints a missing part as 'null', for logs.
		StringBuilder sb = new StringBuilder();
		sb.append("AddressVO{");
		sb.append("street='").append(street).append('\'');
		sb.append(", district='").append(district).append('\'');
		sb.append(", city='").append(city).append('\'');
		sb.append(", state='").append(state).append('\'');
		sb.append(", country='").append(country).append('\'');
		sb.append(", postCode='").append(postCode).append('\'');
		sb.append(", streetNumber='").append(streetNumber).append('\'');
		sb.append('}');

		return sb.toString();
	}
}
