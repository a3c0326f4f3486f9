package com.caltelix.cc.aftermarket.app.android.framework.util;

import org.apache.commons.lang3.Validate;

/**
 * Generic optional reference class allowing null values.
 *
 * @param <T> any reference type
 */
public abstract class Optional<T> {

	/**
	 * Only subclasses in this package may be created.
	 */
	Optional() {
	}

	/**
	 * Returns an {@link Optional} instance with the specified value present.
	 * @param <T> the type of the value
	 * @param value the value to be present, which must be non-null
	 * @return an {@link Optional} with the value present
	 */
	public static <T> Optional<T> of(final T value) {
		// A null value throws NullPointerException. Use fromNullable for values that may be null.
		return new PresentOptional<T>(Validate.notNull(value));
	}

	/**
	 * Returns an {@link Optional} instance for a reference, which can be null.
	 * @param <T> the type of the value
	 * @param nullableValue the possibly-null value to describe
	 * @return an {@link Optional} with a present value if the specified value
	 *         is non-null, otherwise an {@link Optional} with no value
	 */
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> fromNullable(final T nullableValue) {
		// Every absent value is the same shared instance, whatever T is, so absent optionals are
		// always equal.
		return nullableValue == null ? (Optional<T>) AbsentOptional.absent() : new PresentOptional<T>(nullableValue);
	}

	/**
	 * Check whether optional value is present.
	 * @return true if present
	 */
	public abstract boolean isPresent();

	/**
	 * Check whether optional value is absent.
	 * @return true if not present
	 */
	public final boolean isAbsent() {
		// The package-private constructor means PresentOptional and AbsentOptional are the only
		// implementations.
		return !this.isPresent();
	}

	/**
	 * Obtains the current value of this optional.
	 * @return the optional value
	 * @throws IllegalStateException if the value is not present
	 */
	public abstract T get();

	/**
	 * Obtains the value if present, otherwise the given default.
	 * @param defaultValue the default value in case the optional is not present
	 * @return the optional value or the default value
	 */
	public final T or(final T defaultValue) {
		// defaultValue may be null, so or(null) returns null when the value is absent.
		return this.isPresent() ? this.get() : defaultValue;
	}

}
