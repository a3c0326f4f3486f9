/*
 * Supplies a session master key for an adapter name and PIN code.
 */
package com.caltelix.cc.aftermarket.app.android.gdk.hwdevice;

public interface ISessionMasterKeyProvider {
    String loadSessionMasterKey(String bluetoothName, String pinCode);
}
