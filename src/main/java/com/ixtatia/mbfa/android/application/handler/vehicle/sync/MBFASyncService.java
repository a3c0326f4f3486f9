package com.ixtatia.mbfa.android.application.handler.vehicle.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service hosting the sync adapter, required for enabling and triggering
 * automatic vehicle synchronization.
 */
public class MBFASyncService extends Service {

    /**
     * One adapter is shared by every instance of this service. LOCK makes sure it is created only
     * once, even if onCreate runs concurrently.
     */
    private static final Object LOCK = new Object();
    private static SyncAdapter syncAdapter = null;

    /**
     * Obtain the sync adapter for this application, used by the system to
     * synchronize vehicles from backend
     */
    @Override
    public void onCreate() {
        synchronized (LOCK) {
            if (syncAdapter == null) {
                // Uses the application context, so the static adapter does not keep a destroyed
                // service alive.
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    /**
     * Return an object that allows the system to invoke the sync adapter
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }


}
