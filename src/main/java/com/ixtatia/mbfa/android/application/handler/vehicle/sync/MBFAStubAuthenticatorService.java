package com.ixtatia.mbfa.android.application.handler.vehicle.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stub authentication service, required for enabling and triggering
 * automatic vehicle synchronization.
 */
public class MBFAStubAuthenticatorService extends Service {

    private SyncAuthenticator authenticator;


    @Override
    public void onCreate() {
        authenticator = new SyncAuthenticator(this);
    }

    /**
     * Hands the system the stub authenticator's binder; sync for this app's account type depends
     * on this service being bound.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return authenticator.getIBinder();
    }
}
