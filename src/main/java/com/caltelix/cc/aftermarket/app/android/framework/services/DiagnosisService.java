/*
 * Runs the periodic vehicle diagnosis as a FrameworkService, driven by broadcasts to
 * DiagnosisReceiver. The static ConditionHolder key holds the current diagnosis properties.
 * sendStartBroadcast clears the canceled flag of the facade's downloader condition and broadcasts
 * those properties. cancelAlarm sets that flag and cancels the pending alarm. The overrides supply
 * the base class with the next delay, whether to set an alarm, and how to preprocess incoming
 * intents. The delay and the passive Bluetooth mode are parsed from the stored properties through
 * DiagnosisConfigBuilder, and the facade is fetched from the framework afresh on each call.
 */
package com.caltelix.cc.aftermarket.app.android.framework.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.caltelix.cc.aftermarket.app.android.framework.Framework;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionStatus;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.FrameworkService;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.PendingIntentFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.AlarmCompat;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.FacadeProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.VehicleDiagnosisFacade;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger.TriggerProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.trigger.TriggeredProcessCondition;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.intent.DiagnosisIntentPreprocessor;

public final class DiagnosisService extends FrameworkService {

    /**
     * Shared static state: key.condition is the PropertyMap for the diagnosis, or null, and is
     * read by the static methods and by each instance.
     */
    public static final ConditionHolder key = new ConditionHolder();

    private static final Class<DiagnosisReceiver> receiverClass2 = DiagnosisReceiver.class;

    private final DiagnosisIntentPreprocessor vehicleDiagnosis;

    public DiagnosisService() {
        super("diagnosis_service", receiverClass2);
        this.vehicleDiagnosis = new DiagnosisIntentPreprocessor();
        setIntentRedelivery(true);
    }

    public static void sendStartBroadcast(final Context context) {
        // The canceled flag is cleared first, so getDefaultDelay returns a delay again once
        // properties are present.
        getInternalCondition().downloader.setCanceled(false);
        // Yields null when no properties are stored; the intent is then built without them.
        final PropertyMap properties = Optional.fromNullable(key.condition).isPresent() ? Optional.fromNullable(key.condition).get() : null;
        final Intent intent = PendingIntentFactory.buildIntent(context, receiverClass2, properties);
        log.debug("FrameworkService#sendBroadCastNow {} action = {}", intent.getStringExtra("id"), intent.getAction());
        context.sendBroadcast(intent);
    }

    @Override
    public final void triggerNow() {
        // Sends the same start broadcast that outside callers trigger through the static method.
        sendStartBroadcast(getApplicationContext());
    }

    @Override
    protected final TriggerProvider doWorkAndCatchExceptions() {
        // Supplies the facade's status updater as the TriggerProvider the base class works with.
        return getInternalCondition().statusUpdater;
    }

    @Override
    protected final TriggeredProcessCondition getCondition() {
        // This downloader condition also carries the canceled flag shared with sendStartBroadcast,
        // cancelAlarm and getDefaultDelay.
        return getInternalCondition().downloader;
    }

    private static VehicleDiagnosisFacade getInternalCondition() {
        // The cast throws ClassCastException if the framework returns another provider type.
        final FacadeProvider facadeProvider = (FacadeProvider) Framework.getFacadeProvider2();
        return facadeProvider.diagnosisFacade;
    }

    public static void cancelAlarm(final Context context) {
        log.info("DiagnosisService#setCanceled");
        // The flag is set before the alarm is removed, so getDefaultDelay returns absent from this
        // point on.
        getInternalCondition().downloader.setCanceled(true);
        log.info("DiagnosisService#cancelAlarm");
        final PendingIntent intent = getAlarmIntent(context);
        // When no matching PendingIntent is found, only the flag changes.
        if (intent != null) {
            final AlarmManager alarmManager = new AlarmCompat(context).getAlarmManager();
            alarmManager.cancel(intent);
            // Cancels the PendingIntent itself as well as the alarm scheduled with it.
            intent.cancel();
        }
    }

    /**
     * cancelAlarm treats a null result as no scheduled alarm.
     */
    public static PendingIntent getAlarmIntent(final Context context) {
        return PendingIntentFactory.findPendingIntent(context, receiverClass2, key);
    }

    @Override
    protected final Optional<Long> getDefaultDelay() {
        final Optional<Long> absentOptional;
        // There are three cases: no properties gives absent, a canceled downloader gives absent,
        // and otherwise the configured delay is used, for example 10000 ms when no
        // diagnosisUpdateDelayMillis entry exists.
        if (Optional.fromNullable(key.condition).isAbsent()) {
            absentOptional = AbsentOptional.absent();
        } else if (getInternalCondition().downloader.isCanceled()) {
            absentOptional = AbsentOptional.absent();
        } else {
            // The properties are parsed again on each call, so a new key.condition takes effect at
            // the next delay.
            final DiagnosisConfig configuration = (DiagnosisConfig) new DiagnosisConfigBuilder(Optional.fromNullable(key.condition).get()).build();
            final long updateDelayMillis = configuration.getUpdateDelayMillis();
            absentOptional = Optional.of(updateDelayMillis);
        }
        return absentOptional;
    }

    @Override
    protected final ConditionHolder getConfiguration() {
        return key;
    }

    @Override
    protected final boolean shouldSetAlarm() {
        final Optional<PropertyMap> condition = Optional.fromNullable(key.condition);
        // Without stored properties an alarm is always allowed.
        if (condition.isAbsent()) {
            return true;
        } else {
            final DiagnosisConfig configuration = (DiagnosisConfig) new DiagnosisConfigBuilder(condition.get()).build();
            // The default is true, so the suppression check runs unless the properties store false
            // for this key.
            final boolean isPassiveMode = configuration.getOrDefault("passiveBluetoothConnectMode", Boolean.class, true);
            if (isPassiveMode) {
                // in passive mode no alarm is set while this vehicle and bluetooth state holds
                final ConnectionStatus vehicleStatus = getInternalCondition().vehicleModel.liveModelManager;
                // All three must hold; for example, disconnected with quality 2 while scanning
                // returns false, but quality 0 still allows the alarm.
                final boolean suppressAlarm = !vehicleStatus.isConnected() && vehicleStatus.getQuality() > 0 && getInternalCondition().config.bluetooth.isScanning();
                if (suppressAlarm) {
                    return false;
                }
            }
            return true;
        }
    }
    @Override
    protected final Intent prepareIntent(final Intent incomingIntent, final boolean fromBroadcastReceiver) {
        // Delegates to the static preprocessor with the shared key and whether the intent came
        // from the receiver.
        return DiagnosisIntentPreprocessor.preprocess(incomingIntent, key, fromBroadcastReceiver);
    }

    @Override
    public final void onDestroy() {
        log.info("ENTER " + "DiagnosisService#onDestroy");
        super.onDestroy();
        log.info("LEAVE " + "DiagnosisService#onDestroy");
    }

    @Override
    public final void onCreate() {
        log.info("ENTER " + "DiagnosisService#onCreate");
        super.onCreate();
        log.info("LEAVE " + "DiagnosisService#onCreate");
    }

    @Override
    public final void onLowMemory() {
        log.info("ENTER " + "DiagnosisService#onLowMemory");
        super.onLowMemory();
        log.info("LEAVE " + "DiagnosisService#onLowMemory");
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        log.info("ENTER " + "DiagnosisService#onStartCommand");
        // Returns the base service's start mode unchanged; this class adds only the enter and
        // leave logging here and in the other lifecycle overrides.
        final int result = super.onStartCommand(intent, flags, startId);
        log.info("LEAVE " + "DiagnosisService#onStartCommand" + " result =" + result);
        return result;
    }
}
