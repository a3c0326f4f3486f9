/*
 * Holds one fixed integer resource identifier as a compile-time constant.
 */
package com.caltelix.cc.app.toolkit.cdc.vi_configurator;

public final class ArrayResources {
    public static final int auth_management_scope_permission_mapping = 2131689472;
}
