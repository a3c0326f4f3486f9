/*
 * Deserialises objects by resolving each class named in the stream through the supplied class
 * loader first, then the current thread's context class loader, and last a fixed table of
 * primitive and void types. The table is needed because Class.forName does not resolve names such
 * as "int".
 */
package com.caltelix.cc.app.toolkit.caa.commons.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link java.io.ObjectInputStream} which resolves classes using a provided {@link ClassLoader},
 * falling back to the context class loader and to the primitive types.
 */
/* default */class ClassLoaderObjectInputStream extends ObjectInputStream {

  /**
   * Static, so every instance shares it; each constructor puts the same nine entries again, so its
   * contents do not change however many streams are built.
   */
  private static final Map<String, Class<?>> PRIMITIVE_TYPES = new HashMap<String, Class<?>>();

  private final ClassLoader classLoader;

  public ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws IOException {
    super(in);
    this.classLoader = classLoader;
    PRIMITIVE_TYPES.put("byte", byte.class);
    PRIMITIVE_TYPES.put("short", short.class);
    PRIMITIVE_TYPES.put("int", int.class);
    PRIMITIVE_TYPES.put("long", long.class);
    PRIMITIVE_TYPES.put("float", float.class);
    PRIMITIVE_TYPES.put("double", double.class);
    PRIMITIVE_TYPES.put("boolean", boolean.class);
    PRIMITIVE_TYPES.put("char", char.class);
    PRIMITIVE_TYPES.put("void", void.class);
  }

  @Override
  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    String name = desc.getName();
    try {
      // Passing false loads the class without running its static initialisers.
      return Class.forName(name, false, classLoader);
    } catch (ClassNotFoundException ex) {
      try {
        return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
      } catch (ClassNotFoundException cnfe) {
        Class<?> cls = PRIMITIVE_TYPES.get(name);
        if (cls != null) {
          return cls;
        } else {
          // When both loaders fail and the name is not a primitive, the context loader's exception
          // is rethrown and the first one is dropped.
          throw cnfe;
        }
      }
    }

  }

}
