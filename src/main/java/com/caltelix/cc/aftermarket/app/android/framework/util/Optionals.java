package com.caltelix.cc.aftermarket.app.android.framework.util;

/**
 * Typed access to the {@link Optional} instances.
 */
public final class Optionals {

	private Optionals() {
	}

	/**
	 * @return the absent value, typed for the caller
	 */
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> absent() {
		return (Optional<T>) (Optional) AbsentOptional.absent();
	}
}
