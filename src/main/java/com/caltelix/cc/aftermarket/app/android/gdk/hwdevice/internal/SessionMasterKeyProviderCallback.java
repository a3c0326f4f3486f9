/*
 * JNA callback, handed to the native start, that fetches a session master key from the Java
 * provider given to HwDevice.start. It returns an empty string without asking the provider when
 * the address or PIN is blank. It also returns an empty string when the provider throws any
 * Throwable, so provider failures are logged rather than passed to the native caller.
 */
package com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.internal;

import com.sun.jna.Callback;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.IHwDevice;
import com.caltelix.cc.aftermarket.app.android.gdk.hwdevice.ISessionMasterKeyProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public final class SessionMasterKeyProviderCallback implements Callback {
    private static final Logger LOGGER = Logger.getLogger(IHwDevice.GLOG_TAG);
    private final ISessionMasterKeyProvider provider;

    public SessionMasterKeyProviderCallback(ISessionMasterKeyProvider provider) {
        // Validate.notNull returns its argument, so a null provider fails with
        // NullPointerException at construction instead of during a later native callback.
        this.provider = Validate.notNull(provider);
    }

    @SuppressWarnings("UnusedDeclaration")
    public final String loadSessionMasterKey(String bluetoothDeviceAddress, String pinCode) {
        final String MN = getClass().getSimpleName() + "#loadSessionMasterKey: ";
        String sessionMasterKey;

        // Blank covers null, empty and whitespace-only values, e.g. " ", and in those cases the
        // provider is not consulted.
        if (StringUtils.isBlank(bluetoothDeviceAddress)) {
            LOGGER.info(MN + "ODD adapter id is blank. Returning empty session master key.");
            sessionMasterKey = "";
        } else if (StringUtils.isBlank(pinCode)) {
            LOGGER.info(MN + "Pass key is blank. Returning empty session master key.");
            sessionMasterKey = "";
        } else {
            try {
                sessionMasterKey = provider.loadSessionMasterKey(bluetoothDeviceAddress, pinCode);
            } catch (Throwable error) {
                LOGGER.log(Level.SEVERE, "Error in load session master key", error);
                sessionMasterKey = "";
            }
        }

        return sessionMasterKey;
    }
}
