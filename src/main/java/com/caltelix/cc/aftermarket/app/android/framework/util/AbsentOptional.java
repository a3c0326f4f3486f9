package com.caltelix.cc.aftermarket.app.android.framework.util;

/**
 * No real value present, for null handling.
 */
public final class AbsentOptional extends Optional<Object> {

	/**
	 * The only instance, since the constructor is private.
	 */
	private static final AbsentOptional INSTANCE = new AbsentOptional();

	private AbsentOptional() {
	}

	/**
	 * Returns the singleton instance.
	 * @return single instance of {@code AbsentOptional}
	 */
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> absent() {
		// Optional<Object> cannot be cast straight to Optional<T>, so the cast goes through the
		// raw type. This works because the instance never holds a value.
		return (Optional<T>) (Optional) INSTANCE;
	}

	@Override
	public boolean isPresent() {
		return false;
	}

	@Override
	public Object get() {
		throw new IllegalStateException("value is absent");
	}

	@Override
	public String toString() {
		return "Optional.absent()";
	}

	@Override
	public boolean equals(final Object object) {
		// Any two AbsentOptionals are equal, which matches the constant hashCode of 0.
		return object != null && this.getClass() == object.getClass();
	}

	@Override
	public int hashCode() {
		return 0;
	}

}
