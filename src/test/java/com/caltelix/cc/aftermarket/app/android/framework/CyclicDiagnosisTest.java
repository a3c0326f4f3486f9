package com.caltelix.cc.aftermarket.app.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import org.junit.Test;

import testsupport.AppDriver;

/**
 * The cyclic diagnosis, started as the app starts it, reads the vehicle behind the paired adapter and schedules
 * its next cycle; once the adapter is out of range, the next cycle loses the connection and ends.
 */
public class CyclicDiagnosisTest extends DiagnosisCycleRun {

    @Test
    public void cycleReadsTheVehicleOfThePairedAdapter() throws Exception {
        // The name must match the first field of the vehicles line below, and the result reports
        // it as the adapter ID.
        pairAdapter("MB-4711");
        plugIntoVehicle("MB-4711 4711 WDD2050041F123456 12345 12.6");

        DiagnosisManager diagnosis = scheduleAndRunCycle();

        DiagnosisResult result = diagnosis.getSession().getResult();
        assertNotNull(result);
        assertEquals("WDD2050041F123456", result.getUser().getVin());
        assertEquals("MB-4711", result.getUser().getObdAdapterId());
        assertEquals(12345, result.getMeasuredItem("mileage").getValue());
        assertEquals(true, result.getMeasuredItem("ignitionStateBoolean").getValue());
        assertTrue(diagnosis.getConnectionStatus().isConnected());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only the existence of the next cycle's alarm is checked, not its time.
        assertNotNull("next cycle scheduled", shadowOf(alarms).peekNextScheduledAlarm());

        // With an empty line there is no vehicle behind the adapter, so the second cycle loses the
        // connection.
        plugIntoVehicle("");
        AppDriver.runDiagnosisCycle();

        assertFalse(diagnosis.getConnectionStatus().isConnected());
    }
}
