/*
 * Single-method contract that answers whether a given permission string is held.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public interface PermissionCheck {
    boolean hasPermission(String s);
}
