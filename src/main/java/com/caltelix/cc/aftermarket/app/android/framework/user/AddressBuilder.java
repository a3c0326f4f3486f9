/*
 * Collects street, city and zip code in public fields; build passes them unchanged to a new
 * Address.
 */
package com.caltelix.cc.aftermarket.app.android.framework.user;

/**
 * Builder for {@link Address}.
 *
 */
public final class AddressBuilder {
	public String street;
	public String city;
	public String zipCode;

	protected AddressBuilder() {
	}

	public final Address build() {
		return new Address(this.street, this.city, this.zipCode);
	}
}
