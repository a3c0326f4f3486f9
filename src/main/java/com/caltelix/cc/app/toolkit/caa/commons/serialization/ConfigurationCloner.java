package com.caltelix.cc.app.toolkit.caa.commons.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Makes deep copies of configuration objects by serializing and deserializing them.
 */
public final class ConfigurationCloner {

    private ConfigurationCloner() {
    }

    /**
     * @return a deep copy of the given object, or null if it is null
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T object) throws IOException, ClassNotFoundException {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        ObjectInputStream in = new ClassLoaderObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()),
                object.getClass().getClassLoader());
        try {
            return (T) in.readObject();
        } finally {
            in.close();
        }
    }
}
