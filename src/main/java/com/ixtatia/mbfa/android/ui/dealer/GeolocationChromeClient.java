package com.ixtatia.mbfa.android.ui.dealer;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

final class GeolocationChromeClient extends WebChromeClient {

	/** the search fragment this client belongs to **/
	final DealerSearchFragment searchFragment;
	
	/**
	 * constructs a new instance of the chrome-client
	 * @param searchFragment the search fragment this client belongs to
	 */
	GeolocationChromeClient(DealerSearchFragment searchFragment) {
		
		super();
		this.searchFragment = searchFragment;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Grants geolocation to every origin without a prompt. Retain is false, so the grant is
		// not remembered across requests.
		callback.invoke(origin, true, false);
	}
}
