/*
 * Implements ConfigurationFactory on top of the native library. createConfiguration wraps bytes in
 * ConfigBytes. configure passes the bytes and their length to the native configure call, with the
 * one listener wrapped in both a progress adapter and a finished adapter.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf;

import com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback.FinishedCallbackAdapter;
import com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback.ProgressCallbackAdapter;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ConfigData;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ConfigurationFactory;
import com.caltelix.cc.app.toolkit.cdc.vehicleinterface.api.conf.ProgressListener;

import org.apache.commons.lang3.Validate;

public final class VehicleInterfaceConfigurator implements ConfigurationFactory {

    @Override
    public final ConfigData createConfiguration(byte[] data) {
        return new ConfigBytes(data);
    }

    @Override
    public final synchronized void configure(ConfigData configData, ProgressListener callback) {
        Validate.notNull(configData);
        Validate.notNull(callback);

        int size = configData.getData().length;

        IVehicleInterfaceLibrary.INSTANCE.configure(configData.getData(), size, new ProgressCallbackAdapter(callback), new FinishedCallbackAdapter(callback));
    }

}
