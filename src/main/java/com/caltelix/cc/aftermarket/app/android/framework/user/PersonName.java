/*
 * Two-part name record that also serves as a NameProvider, with public mutable fields set by its
 * builder or by subclasses. Equality requires the exact same runtime class, so a subclass instance
 * never equals a plain instance with the same names.
 */
package com.caltelix.cc.aftermarket.app.android.framework.user;

/**
 * Structured data for a person name.
 * <br>
 * Instances can be created with the builder {@link PersonNameBuilder}.
 *
 */
public class PersonName implements NameProvider {
	public String firstName;
	public String lastName;

	/**
	 * Protected, so outside code creates instances through PersonNameBuilder or a subclass.
	 */
	protected PersonName(final String firstName, final String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Formats as last name, comma, first name; for example, first "Ann" and last "Lee" give
		// "Lee, Ann", and a null part prints as "null".
		sb.append(this.lastName + ", " + this.firstName);
		return sb.toString();
	}

	/**
	 * Create a builder for {@link PersonName} objects.
	 * @return new builder object
	 */
	public static PersonNameBuilder builder() {
		return new PersonNameBuilder();
	}

	@Override
	public final String getFirstName() {
		return this.firstName;
	}

	@Override
	public final String getLastName() {
		return this.lastName;
	}

	@Override
	public final String getVin() {
		// Reads the same field as getFirstName, so both return the same value.
		return this.firstName;
	}

	@Override
	public final String getObdAdapterId() {
		// Reads the same field as getLastName, so both return the same value.
		return this.lastName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes last name before first name, matching the order that equals uses; a null name
		// contributes 0.
		result = prime * result + ((this.lastName == null) ? 0 : this.lastName.hashCode());
		result = prime * result + ((this.firstName == null) ? 0 : this.firstName.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PersonName other = (PersonName)obj;
		if (this.lastName == null) {
			if (other.lastName != null) {
				return false;
			}
		} else if (!this.lastName.equals(other.lastName)) {
			return false;
		}
		if (this.firstName == null) {
			if (other.firstName != null) {
				return false;
			}
		} else if (!this.firstName.equals(other.firstName)) {
			return false;
		}
		return true;
	}

}
