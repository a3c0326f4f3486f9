/*
 * Holds the resource id of the string array that createAuthorisation parses into
 * scope-to-permission mappings.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public final class AuthManagementArrayIds {

    public static final int auth_management_scope_permission_mapping = 0x7f0f0000;
}
