package com.caltelix.cc.app.toolkit.cam.commons;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * a class to store details about an operation failure
 */
public class ErrorResult {
	/**
	 * a message to indicate, that something was expected to be non null, but is null.
	 */
	public static final String NULL_OBJECT_MESSAGE = "object is null";
	/**
	 * a container for additional information about an failure
	 */
	private final Map<String, Object> attributes = new HashMap<String, Object>(0);
	/**
	 * the type of the failure
	 */
	private final ErrorType errorType;
	/**
	 * a message describing the failure
	 */
	private final String message;
	/**
	 * the exception that caused the failure, if any
	 */
	private final Exception exception;
	/**
	 * for aggregated errors, this are the failures that lead to this result
	 */
	private Set<ErrorResult> causes;

	/**
	 * @param errorType the type of the failure
	 * @param message a message describing the failure
	 * @param exception the exception that caused the failure, if any
	 */
	public ErrorResult(ErrorType errorType, String message, Exception exception) {
		// Non-aggregated errors get an empty, immutable cause set, so getCauses and
		// getCauseAttributes see no causes.
		this(errorType, message, exception, Collections.<ErrorResult>emptySet());
	}

	/**
	 * the constructor for aggregated/grouped errors
	 * @param errorType the type of the failure
	 * @param message a message describing the failure
	 * @param exception the exception that caused the failure, if any
	 * @param causes the failures that lead to this result
	 */
	public ErrorResult(ErrorType errorType, String message, Exception exception, Set<ErrorResult> causes) {
		this.errorType = errorType;
		this.message = message;
		this.exception = exception;
		// The set is stored by reference, not copied, so later changes by the caller show through
		// getCauses.
		this.causes = causes;
	}
	/**
	 * @return a container for additional information about an failure
	 */
	public Map<String, Object> getAttributes() {
		// Returns the mutable map itself so callers such as ResultCallbackAggregation can add
		// attributes in place.
		return attributes;
	}
	/**
	 * @return for aggregated errors, this are the failures that lead to this result and are as described in {@link #ErrorResult(ErrorType, String, Exception, Set)} and {@link ResultCallbackAggregation}
	 */
	public Set<ErrorResult> getCauses() {
		return Collections.unmodifiableSet(causes);
	}

	/**
	 * for aggregated errors, get a specific attribute with the specified key from each cause.
	 * @param key the attribute key to look up in each cause
	 * @return a map containing the ErrorResult for each cause that has the key in it's attributes as key, and the value in the attribute map for that key as value.
	 */
	public Map<ErrorResult, Object> getCauseAttributes(String key) {
		Map<ErrorResult, Object> causeAttributes;
		// A null or empty cause set yields an immutable empty map, so callers must not put into
		// the result.
		if (this.causes == null || this.causes.isEmpty()){
			causeAttributes = Collections.emptyMap();
		} else {
			// LinkedHashMap keeps the iteration order of the cause set. Causes without the key are
			// left out, while a key mapped to null is still included.
			causeAttributes = new LinkedHashMap<ErrorResult, Object>();
			for (ErrorResult cause : this.causes) {
				Map<String, Object> causeAttributes2 = cause.getAttributes();
				if (causeAttributes2.containsKey(key)) {
					causeAttributes.put(cause, causeAttributes2.get(key));
				}
			}
		}
		return causeAttributes;
	}
	/**
	 * @return the {@link #errorType}
	 */
	public ErrorType getErrorType() {
		return errorType;
	}
	/**
	 * @return the {@link #message}
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @return the {@link #exception}
	 */
	public Exception getException() {
		return exception;
	}
	@Override
	public String toString() {
		return this.errorType + ", " + this.message + ", " + this.exception;
	}
}
