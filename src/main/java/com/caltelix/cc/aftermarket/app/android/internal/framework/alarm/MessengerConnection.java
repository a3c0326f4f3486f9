/*
 * Holds a Messenger for a bound service so that Messages can be sent to it. onServiceConnected
 * wraps the binder, onServiceDisconnected drops it, and sendMessage forwards only while a
 * Messenger is set. A send before connecting or after disconnecting is logged as a warning and the
 * message is dropped. A RemoteException is logged rather than thrown.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MessengerConnection implements ServiceConnection {

    static final Logger log = LoggerFactory.getLogger("carla-fw-intent--");
    private Messenger messenger;

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        log.info("MessageServiceConnection#onServiceConnected " + name.getClassName());
        this.messenger = new Messenger(service);
    }

    /**
     * The caller string is prefixed to each log line, so failures can be traced to the sending
     * site.
     */
    final void sendMessage(Message message, String caller) {
        try {
            if (messenger != null) {
                messenger.send(message);
            } else {
                log.warn(caller + "called while messenger mull.");
            }
        } catch (RemoteException e) {
            log.error(caller + "Error", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        log.info("MessageServiceConnection#onServiceDisconnected " + name.getClassName());
        messenger = null;
    }
}
