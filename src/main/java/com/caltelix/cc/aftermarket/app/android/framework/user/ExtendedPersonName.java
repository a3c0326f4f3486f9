/*
 * Extends a first-and-last-name record with contact, address and birth date fields, all held in
 * public mutable fields. Equality and hashing combine the inherited name comparison with all nine
 * added fields, so two instances match only when every field matches.
 */
package com.caltelix.cc.aftermarket.app.android.framework.user;

import java.util.Date;

/**
 * Personal data with address details.
 *
 */
public final class ExtendedPersonName extends PersonName {

	public String title;

	public String phone;

	public Date birthDate;

	public String email;

	public String postalCode;

	public String region;

	public String country;

	public String street;

	public String middleName;

	public ExtendedPersonName() {
		// First and last name start as null. Callers fill them, like every other field, by
		// assigning the public fields after construction.
		super(null, null);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		// Starts from the parent's name hash. For example, with every field null, the parent gives
		// 961, and each of the nine steps below then multiplies by 31 with int wraparound.
		int result = super.hashCode();
		result = prime * result + ((this.birthDate == null) ? 0 : this.birthDate.hashCode());
		result = prime * result + ((this.email == null) ? 0 : this.email.hashCode());
		result = prime * result + ((this.postalCode == null) ? 0 : this.postalCode.hashCode());
		result = prime * result + ((this.region == null) ? 0 : this.region.hashCode());
		result = prime * result + ((this.country == null) ? 0 : this.country.hashCode());
		result = prime * result + ((this.street == null) ? 0 : this.street.hashCode());
		result = prime * result + ((this.middleName == null) ? 0 : this.middleName.hashCode());
		result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
		result = prime * result + ((this.phone == null) ? 0 : this.phone.hashCode());
		return result;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The parent returns false for null or for a different class, so obj is non-null from here
		// on.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExtendedPersonName other = (ExtendedPersonName)obj;
		// Each field is compared null-safely: two nulls match, while null against a value, or two
		// unequal values, ends the check with false.
		if (this.birthDate == null) {
			if (other.birthDate != null) {
				return false;
			}
		} else if (!this.birthDate.equals(other.birthDate)) {
			return false;
		}
		if (this.email == null) {
			if (other.email != null) {
				return false;
			}
		} else if (!this.email.equals(other.email)) {
			return false;
		}
		if (this.postalCode == null) {
			if (other.postalCode != null) {
				return false;
			}
		} else if (!this.postalCode.equals(other.postalCode)) {
			return false;
		}
		if (this.region == null) {
			if (other.region != null) {
				return false;
			}
		} else if (!this.region.equals(other.region)) {
			return false;
		}
		if (this.country == null) {
			if (other.country != null) {
				return false;
			}
		} else if (!this.country.equals(other.country)) {
			return false;
		}
		if (this.street == null) {
			if (other.street != null) {
				return false;
			}
		} else if (!this.street.equals(other.street)) {
			return false;
		}
		if (this.middleName == null) {
			if (other.middleName != null) {
				return false;
			}
		} else if (!this.middleName.equals(other.middleName)) {
			return false;
		}
		if (this.title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!this.title.equals(other.title)) {
			return false;
		}
		if (this.phone == null) {
			if (other.phone != null) {
				return false;
			}
		} else if (!this.phone.equals(other.phone)) {
			return false;
		}
		return true;
	}

}
