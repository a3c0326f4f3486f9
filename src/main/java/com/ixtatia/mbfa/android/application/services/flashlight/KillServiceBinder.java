package com.ixtatia.mbfa.android.application.services.flashlight;

import android.app.Service;
import android.os.Binder;
import android.support.annotation.NonNull;

/**
 * The Binder that will handle the {@link FlashlightNotificationKillService}.
 */
public final class KillServiceBinder extends Binder {

    /** The service which is provided by this Binder */
    public final Service service;

    /** The {@link FlashlightNotificationKillService} instance this Binder belongs to */
    final FlashlightNotificationKillService killService;

    /**
     * Constructor
     *
     * @param killService
     *     The KillService instance this Binder belongs to
     * @param service
     *     The Service instance provided by this Binder
     */
    public KillServiceBinder(@NonNull final FlashlightNotificationKillService killService,
                             @NonNull final Service service) {
        // The service passes itself for both arguments. Connections use `service` to call
        // startService on it.
        super();
        this.killService = killService;
        this.service = service;
    }

}
