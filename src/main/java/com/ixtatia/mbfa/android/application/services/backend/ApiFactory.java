/*
 * Declares the two factory methods that build a vehicle backend client and a check-service client,
 * each from a caller's Context.
 */
package com.ixtatia.mbfa.android.application.services.backend;

import android.content.Context;

import com.ixtatia.mbfa.android.application.services.backend.client.daimler.VehicleApi;
import com.ixtatia.mbfa.android.application.services.backend.client.mbfa.CheckServiceApi;

/**
 * Creates the backend api clients.
 */
public interface ApiFactory {
  VehicleApi createDaimlerApi(Context context);

  CheckServiceApi createMbfaApi(Context context);
}
