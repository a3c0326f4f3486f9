/*
 * Holds a header name and value set once in the constructor, with no setters; null values are
 * stored as given and CarlaAuthenticator builds its identity headers from it.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.custom;

import com.caltelix.cc.app.toolkit.authentication.auth_management.Attribute;

/**
 * Stores a header with a name and a value
 */
public class NamedHeader implements Attribute {

    private String name;
    private String value;

    public NamedHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {

        return value;
    }
}
