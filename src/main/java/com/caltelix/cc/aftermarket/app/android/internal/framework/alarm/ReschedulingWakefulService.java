/*
 * Runs a subclass's periodic work on the wakeful worker thread, then moves to the main thread to
 * schedule the next run. onCreate binds a MessengerConnection to ForegroundService, and both the
 * handler path and the sleep path send their messages through it until onDestroy unbinds it.
 * onStart fills in a missing configuration from the intent and asks prepareIntent whether to run.
 * When shouldSetAlarm allows it, calculateAndSetAlarm turns the subclass's delay into an immediate
 * trigger, a handler message or an AlarmManager alarm. The volatile wakefulWorkPendingOrExecuting
 * flag is set in onStart, cleared at the end of calculateAndSetAlarm, and passed to prepareIntent
 * in between.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.SystemClock;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.DiagnosisConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.services.ForegroundService;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.MainThreadExecutor;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.AlarmCompat;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.ApiLevel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.statuslog.StatusLogger;
import com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.ConfigurationIntents;
import com.wakeful.service.base.WakefulService;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wakeful service that runs its work and then schedules its next run.
 */
public abstract class ReschedulingWakefulService extends WakefulService {

    /**
     * Sentinel intent: doWakefulWork drops this instance, or any intent carrying its action,
     * before doing any work or rescheduling.
     */
    public static final Intent NULL_INTENT = new Intent("null_intent");
    public static final Logger log = LoggerFactory.getLogger("carla-fw-intent--");

    /**
     * Receiver that the PendingIntent of the system alarm broadcasts to; its simple name also
     * appears in the scheduling log.
     */
    private final Class<? extends BroadcastReceiver> receiverClass;

    /**
     * Set to true when onStart accepts an intent for work and reset to false at the end of
     * calculateAndSetAlarm, so prepareIntent can see that a run is already queued or executing;
     * volatile makes writes from one thread visible to reads on another.
     */
    private volatile boolean wakefulWorkPendingOrExecuting;

    /**
     * Created and bound in onCreate, then unbound and nulled in onDestroy; both message-sending
     * branches read it without a null check, so they rely on running between those two callbacks.
     */
    MessengerConnection connection;

    public ReschedulingWakefulService(String name, Class<? extends BroadcastReceiver> receiverClass) {
        super(name);
        this.receiverClass = receiverClass;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BIND_AUTO_CREATE creates ForegroundService if it is not already running, so messages
        // sent later have a receiver.
        connection = new MessengerConnection();
        Intent intent = new Intent(this, ForegroundService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Nulling after unbinding turns a second onDestroy into a no-op instead of a second
        // unbindService call on the same connection.
        if (connection != null) {
            unbindService(connection);
            connection = null;
        }
        super.onDestroy();
    }

    /**
     * Performs the work of this service. If it throws, {@link #getDefaultDelay()} is used instead.
     */
    protected abstract Optional<Long> doWork();

    /**
     * Returns the delay in milliseconds after the post-work timestamp: absent means no alarm is
     * set, 0 means triggerNow is called, and a positive value schedules a run; a negative value
     * fails validation.
     */
    protected abstract Optional<Long> calculateDelay(long currentTimeMillis);

    /**
     * Called by calculateAndSetAlarm instead of scheduling when the calculated delay is exactly 0.
     */
    public abstract void triggerNow();

    /**
     * Fallback result used by doWorkAndCatchExceptions when doWork throws.
     */
    protected abstract Optional<Long> getDefaultDelay();

    /**
     * Shared holder whose condition field may be null; onStart fills it from the intent, and the
     * alarm-method and sleep-delay lookups read it.
     */
    protected abstract ConditionHolder getConfiguration();

    /**
     * Chooses, on the main thread after each run, between calculateAndSetAlarm (true) and sending
     * the diagnosis sleep message (false).
     */
    protected abstract boolean shouldSetAlarm();

    /**
     * Must return the same intent instance to let the work run; any other instance counts as a
     * skip in onStart and is what reaches doWakefulWork.
     */
    protected abstract Intent prepareIntent(Intent intent, boolean wakefulWorkPendingOrExecuting);

    /**
     * Executes the work of this logic object and takes care of scheduling an alarm for a new execution
     *
     * @param intent
     */
    @Override
    protected final void doWakefulWork(Intent intent) {

        // The action check catches any intent carrying the sentinel action, not only the shared
        // NULL_INTENT instance.
        if (NULL_INTENT.equals(intent) || "null_intent".equals(intent.getAction())) {

            log.debug("SKIP ReschedulingWakefulService#doWakefulWork NULL_INTENT " + intent.getStringExtra("id"));
            return;
        }

        log.info("ENTER ReschedulingWakefulService#doWakefulWork " + intent.getStringExtra("id") + "action=" + intent.getAction());

        // Exceptions from doWork are absorbed here, so the rescheduling below still runs after a
        // failed run.
        Optional<Long> updateDelay = doWorkAndCatchExceptions();

        // Timestamp taken after the work has finished
        final long currentTimeMillis = System.currentTimeMillis();

        // The scheduling step runs on the main thread, which is presumably the thread the subclass
        // hooks and the MessengerConnection are expected to be used from.
        log.info("ENTER ReschedulingWakefulService#runMethodCalculateAndSetAlarmInMainThread");

        // resume execution in main thread
        MainThreadExecutor.MAIN_THREAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                // The timestamp captured after the work is what calculateDelay measures from.
                if (shouldSetAlarm()) {
                    calculateAndSetAlarm(currentTimeMillis);
                } else {

                    // Tell the connected service to sleep for the configured diagnosis update delay
                    MessengerConnection messengerConnection = connection;
                    // The sleep delay comes from the stored configuration when one is present;
                    // otherwise it comes from the defaults of an empty DiagnosisConfigBuilder.
                    Optional<PropertyMap> configuration = Optional.fromNullable(getConfiguration().condition);
                    DiagnosisConfigBuilder defaultBuilder = new DiagnosisConfigBuilder();
                    long sleepDelay = ((DiagnosisConfig) (configuration.isPresent()
                            ? new DiagnosisConfigBuilder(configuration.get())
                            : defaultBuilder).build()).getUpdateDelayMillis();
                    MessengerConnection.log.info("MessageServiceConnection#sendDiagnosisSleepMessage:  updateDelay=" + sleepDelay);
                    // Sends message code 21's counterpart, code 31, carrying the sleep delay in
                    // milliseconds; no alarm is set on this path.
                    messengerConnection.sendMessage(AlarmMessages.createAlarmMessage(31, sleepDelay), "MessageServiceConnection#sendDiagnosisSleepMessage: ");
                    log.info("ReschedulingWakefulService#runMethodCalculateAndSetAlarmInMainThread " +
                            "setting next alarm aborted. Diagnosis sleep message sent.");
                }
            }
        });

        // Logged as soon as the runnable is posted, so it can appear before the scheduling step
        // has actually run.
        log.info("LEAVE ReschedulingWakefulService#runMethodCalculateAndSetAlarmInMainThread");

        log.debug("LEAVE ReschedulingWakefulService#doWakefulWork " + intent.getStringExtra("id") + "action=" + intent.getAction());
    }


    /**
     * Ends by clearing wakefulWorkPendingOrExecuting whichever branch is taken, provided nothing
     * throws first. A negative delay makes Validate throw IllegalArgumentException before any
     * alarm is set and before the flag is cleared.
     */
    protected final void calculateAndSetAlarm(long currentTimeMillis) {

        log.info("ENTER " + "ReschedulingWakefulService#calculateAndSetAlarm");

        Optional<Long> optDelay = calculateDelay(currentTimeMillis);

        if (optDelay.isPresent()) {

            // Exactly 0 skips scheduling entirely and runs the subclass's immediate trigger
            // instead.
            if (optDelay.get() == 0) {

                triggerNow();

            } else {

                long alarmIntervalMs = optDelay.get();

                Validate.isTrue(alarmIntervalMs >= 0);

                /* The preferred system alarm */
                boolean postDelayed = "postDelayed".equals(AlarmMethodResolver.getAlarmMethod(Optional.fromNullable(getConfiguration().condition)));

                // use handler for the task, not system alarm.
                if (postDelayed) {
                    // With the postDelayed method the interval goes to the bound service as
                    // message code 21 instead of to AlarmManager.
                    MessengerConnection messengerConnection = connection;
                    MessengerConnection.log.info("MessageServiceConnection#sendAlarmMessage: alarmIntervalMs=" + alarmIntervalMs);
                    messengerConnection.sendMessage(AlarmMessages.createAlarmMessage(21, alarmIntervalMs), "MessageServiceConnection#sendAlarmMessage: ");
                } else {

                    // Built only for the AlarmManager branches; it broadcasts to receiverClass
                    // using the current configuration.
                    PendingIntent pendingIntent = PendingIntentFactory.createPendingIntent(getApplicationContext(), receiverClass, getConfiguration());

                    /* Otherwise set a system alarm with the resolved alarm method */
                    AlarmMethodResolver resolver = new AlarmMethodResolver(this);
                    // Three branches follow: "setExact", "setAlarmClock", and every other value,
                    // which falls back to an inexact alarm.
                    String alarmMethod = AlarmMethodResolver.getAlarmMethod(Optional.fromNullable(getConfiguration().condition));
                    if ("setExact".equals(alarmMethod)) {
                        AlarmCompat alarmCompat = resolver.alarmStore;
                        // The time is based on elapsed realtime because ELAPSED_REALTIME_WAKEUP
                        // counts time spent in sleep and wakes the device; for example, an
                        // elapsedRealtime of 1,000,000 plus 60,000 ms fires at 1,060,000.
                        long triggerAtMillis = SystemClock.elapsedRealtime() + alarmIntervalMs;
                        // On Marshmallow and later the AllowWhileIdle variant is used so the alarm
                        // can still fire while the device is in Doze idle mode.
                        if (ApiLevel.isAtLeastMarshmallow()) {
                            alarmCompat.getAlarmManager().setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
                        } else {
                            alarmCompat.getAlarmManager().setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
                        }
                    } else if ("setAlarmClock".equals(alarmMethod)) {
                        AlarmCompat alarmCompat = resolver.alarmStore;
                        if (ApiLevel.isAtLeastLollipop()) {
                            // The show intent is required by AlarmClockInfo; FLAG_CANCEL_CURRENT
                            // replaces any earlier PendingIntent with the same action.
                            PendingIntent showIntent = PendingIntent.getBroadcast(alarmCompat.context, 0,
                                    new Intent("com.caltelix.cc.aftermarket.app.android.internal.framework.androidimpl.compat.SHOW_INTENT"),
                                    PendingIntent.FLAG_CANCEL_CURRENT);
                            // AlarmClockInfo takes a wall-clock time, unlike the elapsed-realtime
                            // base of the other branches; for example, currentTimeMillis 5,000,000
                            // plus 60,000 ms gives 5,060,000.
                            long triggerTime = System.currentTimeMillis() + alarmIntervalMs;
                            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(triggerTime, showIntent);
                            alarmCompat.getAlarmManager().setAlarmClock(alarmClockInfo, pendingIntent);
                        } else {
                            // Before Lollipop, setAlarmClock is unavailable, so this falls back to
                            // an inexact elapsed-realtime alarm.
                            long triggerAtMillis = SystemClock.elapsedRealtime() + alarmIntervalMs;
                            alarmCompat.getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
                        }
                    } else {
                        AlarmCompat alarmCompat = resolver.alarmStore;
                        long triggerAtMillis = SystemClock.elapsedRealtime() + alarmIntervalMs;
                        if (ApiLevel.isAtLeastMarshmallow()) {
                            alarmCompat.getAlarmManager().setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
                        } else {
                            alarmCompat.getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pendingIntent);
                        }
                    }
                }

                log.info("ReschedulingWakefulService#scheduleBroadcast: " +
                        "for " + receiverClass.getSimpleName() + " in " + alarmIntervalMs + " ms " +
                        "#ID " +
                        "postDelayed=" + postDelayed + " " +
                        "alarmMethod=" + AlarmMethodResolver.getAlarmMethod(Optional.fromNullable(getConfiguration().condition)));

                new StatusLogger(this).logStatus("ReschedulingWakefulService#scheduleBroadcast: interval=" + alarmIntervalMs);
            }

        } else {

            log.info("ReschedulingWakefulService#calculateAndSetAlarm" +
                            ": calculated delay not present. No alarm set."
            );
        }

        // Cleared after any delay outcome (absent, zero or scheduled), so the next onStart hands
        // false to prepareIntent.
        wakefulWorkPendingOrExecuting = false;
        log.info("LEAVE " + "ReschedulingWakefulService#calculateAndSetAlarm");
    }


    /**
     * Catches Throwable, including Errors, so that a failing doWork still yields a delay from
     * getDefaultDelay rather than ending the scheduling chain.
     */
    private Optional<Long> doWorkAndCatchExceptions() {

        Optional<Long> updateDelay;

        try {
            updateDelay = doWork();

        } catch (Throwable ex) {
            log.error("ReschedulingWakefulService#doWorkAndCatchExceptions while running service work", ex);

            /* We provide a fallback value to avoid practical stopping of all scheduling. */
            updateDelay = getDefaultDelay();
        }

        return updateDelay;
    }

    @Override
    public final void onStart(Intent intent, int startId) {

        String noId = "Intent{ id=null, action=";
        String action = intent.getAction();
        // Keeps only the part after the last dot; for example, "a.b.RUN" becomes "RUN", and an
        // action without a dot is kept whole because lastIndexOf returns -1.
        String actionUppercase = action != null ? action.substring(action.lastIndexOf('.') + 1) : "null";
        String id = intent.getStringExtra("id");
        // An id made of exactly two space-separated parts is logged as id and timestamp, so "abc
        // 12345" gives id=abc, timestamp=12345; any other shape is logged unchanged.
        String idAppendix = id == null ? (noId + actionUppercase + "}") : id.split(" ").length != 2 ? "Intent{ id=" + intent.getStringExtra("id") + ", action=" + actionUppercase + "}" : "Intent{ id=" + id.split(" ")[0] + ", timestamp=" + id.split(" ")[1] + ", action=" + actionUppercase + "}";

        log.info("ENTER " + "ReschedulingWakefulService#onStart " + idAppendix + " startId=" + startId + "," + "service instance =" + hashCode());

        // check if configuration is set
        if (Optional.fromNullable(getConfiguration().condition).isAbsent()) {
            // take configuration from intent.
            log.debug("ReschedulingWakefulService#checkConfiguration" + " no configuration in provider. Using configuration from intent");

            // Runs only when the holder has no condition, so a configuration already stored is
            // never replaced by a later intent.
            final Optional<PropertyMap> configuration = ConfigurationIntents.getConfiguration(intent);

            if (configuration.isPresent()) {
                // Writes into the shared holder that the alarm-method and sleep-delay lookups read
                // later.
                getConfiguration().condition = configuration.get();
            } else {
                log.debug("ReschedulingWakefulService#checkConfiguration" + " no configuration in intent");
            }
        }

        // A different intent returned by prepareIntent means the work is skipped
        Intent preparedIntent = prepareIntent(intent, wakefulWorkPendingOrExecuting);

        // Compares references, not contents: a copied but equal intent still counts as a skip.
        boolean skip = preparedIntent != intent;
        if (!skip) {
            log.debug("ReschedulingWakefulService#onStart " + " set wakefulWorkPendingOrExecuting " + wakefulWorkPendingOrExecuting + " " + true);
            wakefulWorkPendingOrExecuting = true;
        }

        // The prepared intent is forwarded even when the work is skipped, so a sentinel still
        // passes through WakefulService and is dropped in doWakefulWork.
        super.onStart(preparedIntent, startId);

        log.info("LEAVE " + "ReschedulingWakefulService#onStart " + "action=" + intent.getAction() + " startId=" + startId + "," + "service instance =" + hashCode() + " " + "skip=" + skip);
    }
}
