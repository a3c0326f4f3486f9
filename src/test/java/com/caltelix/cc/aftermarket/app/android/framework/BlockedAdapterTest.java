/*
 * Registers the adapter's key with the backend, pairs and plugs it in, then runs one cycle and
 * checks that the connect step fails without a session key and that the blacklist requests were
 * notified.
 */
package com.caltelix.cc.aftermarket.app.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisManager;

import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The backend refuses the session master key of a blocked adapter: the adapter cannot be connected.
 */
public class BlockedAdapterTest extends DiagnosisCycleRun {

    @Test
    public void blockedAdapterGetsNoSessionKey() throws Exception {
        // the backend knows this adapter by another pass key
        post(BACKEND + "/tenants/mbfa/obdAdapters/MB-0815/smk", "{\"passKey\":\"1234\"}");
        pairAdapter("MB-0815");
        plugIntoVehicle("MB-0815 9999 WDD2050041F654321 500 12.4");
        // Initializing here lets the listener be attached before the cycle runs;
        // scheduleAndRunCycle initializes only when isInitialized2 reports false.
        Framework.initFramework(app);
        final List<Listener> blocked = new ArrayList<Listener>();
        // The blacklist requests call back into this object's addListener, and each model they
        // pass is collected for the count in the last assertion.
        Framework.getInstance().getDiagnosisManager().getBlacklistRequests().addListener(new Listenable() {
            @Override
            public void addListener(Listener model) {
                blocked.add(model);
            }
        });

        DiagnosisManager diagnosis = scheduleAndRunCycle();

        assertNull(diagnosis.getSession().getResult());
        assertEquals(ConnectionProblem.SMK_NOT_AVAILABLE, diagnosis.getConnectionStatus().getProblem());
        assertEquals(Collections.singletonList("BLUETOOTH_CONNECT_ACTION 611"), errors);
        assertEquals("the blocked adapter model heard of it", 1, blocked.size());
    }
}
