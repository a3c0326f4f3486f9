package com.ixtatia.mbfa.android.ui.common.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Checks if the device has a connection to the internet.
 *
 */
 public final class NetworkUtils {

/**
 * Checks if the device has an activated network connection.
 * 
 * @param connMgr ConnectivityManager to query
 * @return boolean true if device is connected over Wi-FI or mobile network
 */
@SuppressWarnings("deprecation")
public static boolean isNetworkAvailable(final ConnectivityManager connMgr) {
	boolean connected = false;
	// From API 23, a connected default network of any type counts. Below it, only a connected
	// Wi-Fi or mobile network does, and missing info counts as not connected.
	if (Build.VERSION.SDK_INT >= 23) {
	    final NetworkInfo info = connMgr.getActiveNetworkInfo();
	    connected = info != null && info.isConnected();
	}else {
		final NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
		final NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		final boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
		connected = wifiConnected || mobileConnected;
	}
	
	return  connected;

}

}
