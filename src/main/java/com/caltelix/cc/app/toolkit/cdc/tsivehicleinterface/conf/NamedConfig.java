/*
 * Immutable id-and-text pair exposed as NamedConfigData; getBytes encodes the text again on each
 * call using the platform default charset.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf;

import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.NamedConfigData;

/**
 * @see NamedConfigData
 */
public final class NamedConfig implements NamedConfigData {

    private final int id;
    private final String text;

    public NamedConfig(int id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public final int getId() {
        return id;
    }

    @Override
    public final byte[] getBytes() {
        // A null text throws NullPointerException here rather than at construction.
        return text.getBytes();
    }
}
