package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer;

/**
 * Serializer of Java objects - ser. and des.
 */
public interface ObjectSerializer {

	/**
	 * Serialize object to String.
	 *
	 * @param obj - Object to serialize
	 * @return JSON string
	 * @throws ObjectSerializerException
	 *             - Serialize exception
	 */
	String toJSON(Object obj) throws ObjectSerializerException;

	/**
	 * Deserialize JSON string to object.
	 *
	 * @param json JSON string
	 * @param clazz type class
	 * @param <T> parameter type
	 *
	 * @return deserialized object
	 * @throws ObjectSerializerException
	 *             - Serialize exception
	 */
	<T> T toObject(String json, Class<T> clazz) throws ObjectSerializerException;
}
