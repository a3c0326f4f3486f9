package com.caltelix.cc.aftermarket.app.android.framework.user;

/**
 * Builder for objects of class {@link PersonName}.
 *
 * @see PersonName
 *
 */
public final class PersonNameBuilder {
	public String firstName;
	public String lastName;

	/**
	 * Create a new object.
	 */
	PersonNameBuilder() {
	}

	/**
	 * Create the object from the current field values.
	 * @return the new object
	 */
	public final PersonName build() {
		// Each call returns a new object with the current field values. The builder can be reused.
		return new PersonName(this.firstName, this.lastName);
	}

}
