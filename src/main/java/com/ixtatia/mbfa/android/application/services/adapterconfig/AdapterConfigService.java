/*
 * Declares the contract for preparing a vehicle adapter, identified by a VIN and an adapter ID. It
 * offers a blocking full set-up, a configuration step whose download can be forced from the
 * backend, and an Observable variant that signals only completion.
 */
package com.ixtatia.mbfa.android.application.services.adapterconfig;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AdapterConfigurationException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.AuthTokenException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.exception.VehicleInterfaceException;
import com.caltelix.cc.app.toolkit.cdc.adapterconfiguration.internal.http.HttpException;

public interface AdapterConfigService {

    void setUpAdapter(String vin, String obdAdapterId) throws AppToolkitException;

    void configureAdapter(boolean forceDownloadFromBackend, String vin, String obdAdapterId) throws HttpException, AuthTokenException, VehicleInterfaceException, AdapterConfigurationException;

    rx.Observable<Void> setUpAdapterAsync(String vin, String obdAdapterId);
}
