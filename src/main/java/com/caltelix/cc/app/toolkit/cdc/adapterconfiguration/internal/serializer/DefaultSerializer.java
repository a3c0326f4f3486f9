/*
 * Gson-backed serializer that turns objects into JSON and back, using one Gson instance per
 * serializer. Each method checks its arguments first, then logs any Gson failure and rethrows it
 * as ObjectSerializerException.
 */
package com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.Assert;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.utils.LogUtils;

final class DefaultSerializer implements ObjectSerializer {

	private final Gson gson = new GsonBuilder().create();

	@Override
	public final String toJSON(Object obj) throws ObjectSerializerException {
		// A null obj fails here, outside the try block, so the failure is not wrapped in
		// ObjectSerializerException.
		Assert.assertNotEmpty(obj, "obj");
		try {
			return gson.toJson(obj);
		} catch (Exception e) {
			LogUtils.error("Exception occurred while serializing object", e);
			throw new ObjectSerializerException("Exception occurred while serializing object", e);
		}
	}

	@Override
	public final <T> T toObject(final String json, final Class<T> clazz) throws ObjectSerializerException {
		// A null or empty json, or a null clazz, fails before parsing and is not wrapped.
		Assert.assertNotEmpty(json, "json");
		Assert.assertNotEmpty(clazz, "clazz");
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			LogUtils.error("Exception occurred while deserializing JSON msg", e);
			throw new ObjectSerializerException("Exception occurred while deserializing JSON msg", e);
		}
	}

}
