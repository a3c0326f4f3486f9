package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer;

/**
 * Serializer Factory implemented using Singleton pattern. It creates Ser/Des.
 */
public enum ObjectSerializerFactory {
	SINGLETON;

	/**
	 * Return new instance of ser/des.
	 * 
	 * @return serializer
	 */
	public final ObjectSerializer getSerializer() {
		// Each call returns a new serializer; no instance is shared.
		return new DefaultSerializer();
	}
}
