package com.caltelix.cc.app.toolkit.cam.commons;

/**
 * ResultCallbackAggregation copies the first cause's category into an aggregated error, and it
 * uses TIMEOUT itself when waitForResults(Long) stops waiting before all tasks finish.
 */
public enum ErrorType{
	/**
	 * internal error
	 */
	INTERNAL_ERROR,
	/**
	 * network is/was not available
	 */
	NETWORK_ERROR,
	/**
	 * backend error
	 */
	BACKEND_ERROR,
	/**
	 * request was invalid
	 */
	BAD_REQUEST,
	/**
	 * server gave unexpected response
	 */
	BAD_RESPONSE,
	/**
	 * the requested resource was not found
	 */
	RESOURCE_NOT_FOUND,
	/**
	 * the user has to be authenticated, but isn't
	 */
	NOT_AUTHENTICATED,
	/**
	 * the user has to be authorized, to access the resource
	 */
	NOT_AUTHORIZED,
	/**
	 * component or module is not properly configured
	 */
	CONFIGURATION_ERROR,
	/**
	 * component or module was used wrong
	 */
	USAGE_ERROR,
	/**
	 * asynchronous task was aborted
	 */
	CANCELED,
	/**
	 * asynchronous task was not able to finish in allotted time
	 */
	TIMEOUT,
	errorType,
	/**
	 * component or module is in an illegal state and cannot process the request
	 */
    ILLEGAL_STATE
}
