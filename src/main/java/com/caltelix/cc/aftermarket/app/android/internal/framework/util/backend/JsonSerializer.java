package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.owlike.genson.TransformationException;

import java.io.IOException;

/**
 * Collection of JSON (de)serialization helper methods.
 */
public final class JsonSerializer {

    /**
     * Deserializes the given source string to object of given target class.
     *
     * @param <T>    the type to deserialize to
     * @param source the json source String to deserialize
     * @param clazz  the class to deserialize to
     * @return the new object of given type
     * @throws IOException thrown if an Exception was thrown during the deserialization process or the result was null
     */
    public static <T> T fromJson(String source, Class<T> clazz) throws IOException {
        try {
            // A null result is turned into an IOException, so callers never receive null.
            T retDTO = GensonHolder.GENSON.deserialize(source, clazz);
            if (retDTO != null) {
                return retDTO;

            }
            throw new IOException("Source was <null> " + source);
        } catch (TransformationException e) {
            // Genson failures are rethrown as IOException with the original cause attached.
            throw new IOException(e);
        }
    }

    /**
     * Creates a JSON String from the given object.
     *
     * @param object the object to create JSON String from
     * @return the serialized object to a JSON String
     * @throws IOException thrown if an Exception was thrown during the serialization process
     */
    public static String toJson(final Object object) throws IOException {
        try {
            return GensonHolder.GENSON.serialize(object);
        } catch (TransformationException e) {
            throw new IOException(e);
        }
    }
}
