/*
 * Pairs a type with the Gson deserializer that MockResponder registers for it when building a
 * parser, and records which responder added the pair.
 */
package com.ixtatia.mbfa.android.domain.mock.core;

import com.google.gson.JsonDeserializer;

public final class TypeAdapterEntry {

    final MockResponder owner;
    final Class type;
    final JsonDeserializer<?> adapter;

    public TypeAdapterEntry(MockResponder owner, Class type, JsonDeserializer<?> adapter) {
        this.owner = owner;
        this.type = type;
        this.adapter = adapter;
    }
}
