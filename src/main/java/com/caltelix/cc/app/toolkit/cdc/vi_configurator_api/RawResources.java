/*
 * Holds one fixed integer raw-resource identifier as a compile-time constant.
 */
package com.caltelix.cc.app.toolkit.cdc.vi_configurator_api;

public final class RawResources {
    public static final int auth_management_client_truststore_bks = 2131230720;
}
