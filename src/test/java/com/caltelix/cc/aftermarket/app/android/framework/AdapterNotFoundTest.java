/*
 * One scenario of the shared cycle harness: the vehicle line is written but pairAdapter is never
 * called, so the cycle has no bonded device to reach.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;

import java.util.Collections;

import org.junit.Test;

/**
 * Without a paired adapter the cycle reads nothing: the connect step fails with a connection problem.
 */
public class AdapterNotFoundTest extends DiagnosisCycleRun {

    @Test
    public void noPairedAdapterIsAConnectionProblem() throws Exception {
        plugIntoVehicle("MB-4711 4711 WDD2050041F123456 12345 12.6");

        DiagnosisManager diagnosis = scheduleAndRunCycle();

        assertNull(diagnosis.getSession().getResult());
        assertEquals(ConnectionProblem.DEVICE_NOT_PAIRED, diagnosis.getConnectionStatus().getProblem());
        // The harness's error handler records each error as step name plus code and cancels at
        // this step, so exactly one entry is expected.
        assertEquals(Collections.singletonList("BLUETOOTH_CONNECT_ACTION 600"), errors);
    }
}
