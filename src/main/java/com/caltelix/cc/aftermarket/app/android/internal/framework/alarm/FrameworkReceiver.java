package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wakeful.lock.service.WakefulServiceStarter;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.statuslog.StatusLogger;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.process.IdentifierUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a standard {@link BroadcastReceiver} which forwards received intents with a new id
 * to the configured service and starts it as a wakeful service.
 */
public abstract class FrameworkReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-intent--");

    private final Class<? extends FrameworkService> serviceClass;

    /**
     * Creates a new instance.
     * @param serviceClass  the service which is started by this receiver
     */
    public FrameworkReceiver(Class<? extends FrameworkService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String callerId = intent.getStringExtra("id");
        log.debug("FrameworkReceiver#onReceive: {} for service = {} action = {}", new Object[]{callerId, serviceClass.getSimpleName(), action});
        Intent newIntent = new Intent(context, serviceClass);
        // A null action is replaced so the service always receives an action.
        if (action == null) {
            newIntent.setAction("DiagnoseAlarm ");
            log.debug("FrameworkReceiver#onReceive: action is null set: " + newIntent.getAction());
        } else {
            newIntent.setAction(action);
        }
        // Extras are copied first so the fresh id below overwrites the incoming "id". The caller's
        // id survives only in the debug log above.
        newIntent.putExtras(intent);
        newIntent.putExtra("id", IdentifierUtil.nextIdentifier());
        String newCallerId = newIntent.getStringExtra("id");
        WakefulServiceStarter.startWakefulService(context, newIntent);
        new StatusLogger(context).logStatus("FrameworkReceiver#onReceive: id=" + newCallerId + ", action=" + action);
    }
}
