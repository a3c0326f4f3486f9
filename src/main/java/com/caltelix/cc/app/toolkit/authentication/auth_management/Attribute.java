/*
 * Read-only name and value pair, returned by AuthSession's token getters.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public interface Attribute {
    String getName();
    String getValue();
}
