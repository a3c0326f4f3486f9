/*
 * Empty final class that declares no fields, constructors or methods.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public final class AuthManagementHolder {
}
