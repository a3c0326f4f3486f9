/*
 * Single-method contract that reports whether something has been granted.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public interface Grantable {
    boolean isGranted();
}
