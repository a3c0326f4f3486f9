/*
 * Holds a byte array as ConfigData and rejects null at construction; getData returns the stored
 * array itself, not a copy.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf;

import org.apache.commons.lang3.Validate;

import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ConfigData;

/**
 * @see ConfigData
 */
public final class ConfigBytes implements ConfigData {

    private byte[] data;

    public ConfigBytes(byte[] data) {
        // Throws NullPointerException when data is null.
        Validate.notNull(data);
        this.data = data;
    }

    @Override
    public final byte[] getData() {
        return data;
    }
}
