package com.caltelix.cc.aftermarket.app.android.framework.user;

/**
 * Postal address of a user group.
 *
 * @see AddressBuilder
 */
public final class Address {
	public final String street;
	public final String city;
	public final String zipCode;

	public Address(final String street, final String city, final String zipCode) {
		this.street = street;
		this.city = city;
		this.zipCode = zipCode;
	}

	/**
	 * Create a builder for {@link Address} objects.
	 * @return new builder object
	 */
	public static AddressBuilder builder() {
		return new AddressBuilder();
	}
}
