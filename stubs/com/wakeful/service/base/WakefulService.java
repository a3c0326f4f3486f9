// Stand-in for the wakeful IntentService library: work started through startWakefulWork (or WakefulServiceStarter)
// holds a shared partial wake lock until doWakefulWork has run for it.
package com.wakeful.service.base;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulService extends IntentService {
    private static PowerManager.WakeLock lock;

    public WakefulService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    private static synchronized PowerManager.WakeLock lock(Context context) {
        if (lock == null) {
            PowerManager manager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulService.class.getName());
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    public static void startWakefulWork(Context context, Intent intent) {
        lock(context).acquire();
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a redelivered intent lost its lock with the process that was killed
        if ((flags & START_FLAG_REDELIVERY) != 0) {
            lock(this).acquire();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock held = lock(this);
            if (held.isHeld()) {
                held.release();
            }
        }
    }

    protected abstract void doWakefulWork(Intent intent);
}
