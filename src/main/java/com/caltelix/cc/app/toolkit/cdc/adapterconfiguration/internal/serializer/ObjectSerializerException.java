package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer;

import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterConfigurationException;

/**
 * Serialize error.
 */
public final class ObjectSerializerException extends AdapterConfigurationException {

	/**
	 * Constructor with specific message and cause.
	 * 
	 * @param message - message
	 * @param cause - cause
	 */
	public ObjectSerializerException(String message, Exception cause) {
		// Keeps the original exception as the cause, so the serializer failure stays in the chain.
		super(message, cause);
	}
}
