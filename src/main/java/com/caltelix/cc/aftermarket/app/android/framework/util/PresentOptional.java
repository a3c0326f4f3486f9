/*
 * The Optional variant that holds a value. The factories of and fromNullable create it only with a
 * non-null reference.
 */
package com.caltelix.cc.aftermarket.app.android.framework.util;

/**
 * Strictly present value-only instance.
 *
 * @param <T> reference type
 */
final class PresentOptional<T> extends Optional<T> {

	private final T reference;

	PresentOptional(final T reference) {
		this.reference = reference;
	}

	@Override
	public boolean isPresent() {
		return true;
	}

	@Override
	public T get() {
		return this.reference;
	}

	@Override
	public String toString() {
		// Includes the held value's runtime class name, for example
		// Optional.<java.lang.String>of(abc).
		return "Optional.<" + this.reference.getClass().getName() + ">of(" + this.reference + ")";
	}

	@Override
	public int hashCode() {
		return this.reference.hashCode();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		// Only another PresentOptional can match; an absent optional never equals a present one.
		if (object == null || this.getClass() != object.getClass()) {
			return false;
		}
		PresentOptional<?> that = (PresentOptional) object;
		return this.reference.equals(that.reference);
	}

}
