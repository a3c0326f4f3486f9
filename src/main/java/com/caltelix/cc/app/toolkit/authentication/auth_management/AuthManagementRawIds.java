/*
 * Holds a single integer resource id for a raw resource, looked up through Android resources.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

public final class AuthManagementRawIds {

    public static final int auth_management_client_truststore_bks = 0x7f080000;
}
