/*
 * Declares the app-facing operations around the vehicle diagnosis framework. These cover starting
 * it, querying the OBD connection, ignition and session state, and backend calls for vehicles,
 * images, resources and diagnosis data. It also covers building diagnosis config maps and showing
 * or clearing the setup-required notification. DiagnosisServiceImpl implements it, and
 * ErrorReportingDiagnosisService adds backend error events on top. Backend methods surface
 * failures as BackendCommException.
 */
package com.ixtatia.mbfa.android.application.services.diagnosis;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ixtatia.mbfa.android.domain.diagnosis.DiagnosisUploadReason;
import com.ixtatia.mbfa.android.domain.vehicle.ObdAdapterDataVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ObdConnectionException;

import java.io.IOException;
import java.net.URI;
import java.util.List;

public interface DiagnosisService
{

    public boolean isInitialized();

    public void initialize(Context context);

    public void startFramework();

    public String getObdConnectionId() throws ObdConnectionException;

    public BluetoothAdapter getBluetoothAdapter();

    /**
     * In the implementation this VIN comes from the connection status, while getConnectedVin reads
     * the user of the session's diagnosis result, so the two can differ.
     */
    public String getCurrentVin();

    public String getConnectedVin();

    public boolean isConnected();

    public boolean isConnectedVehicle(VehicleVO activeVin);

    public boolean isIgnitionOn();

    public void updateVehicleData(VehicleVO otherVehicle) throws BackendCommException;

    public boolean isVehicleIdle(VehicleVO vehicle);

    public boolean isDiagnosisReady();

    /**
     * In the implementation the observable emits no items and completes even when the upload fails
     * with a BackendCommException.
     */
    public rx.Observable<Void> uploadDiagnosisAsync(DiagnosisUploadReason manual);

    public void uploadDiagnosis(DiagnosisUploadReason reason) throws BackendCommException;

    /* config methods */
    public PropertyMap getActiveDiagnoseConfig();

    public PropertyMap getSilentDiagnoseConfig();

    public void deregisterVehicle(String vin) throws BackendCommException;

    /**
     * The implementation does not send this argument to the backend; it only copies it into each
     * returned vehicle's userId, and returns null when the backend gives no list.
     */
    public List<VehicleVO> fetchVehicles(String token) throws BackendCommException;

    public DiagnosisManager getDiagnosisState();

    public ObdAdapterDataVO getObdAdapterData(String deviceId) throws BackendCommException;

    public void deleteVehicleImage(String vin) throws BackendCommException;

    public String uploadVehicleImage(String vin, byte[] imageData, String localFileName) throws BackendCommException;

    public URI loadResource(String url) throws IOException, BackendCommException;

    public DiagnosisResult fetchDiagnosisData(String vin) throws BackendCommException;

    public void showSetupRequiredNotification();

    public void clearSetupRequiredNotification();

}
