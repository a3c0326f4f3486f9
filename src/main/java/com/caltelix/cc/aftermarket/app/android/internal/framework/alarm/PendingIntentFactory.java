/*
 * Builds broadcast intents for a receiver class with a fixed ServiceAlarm action and a fresh id
 * extra. When a condition map is held, that map is added as configuration extras. The intents are
 * wrapped in PendingIntents with request code 0. createPendingIntent replaces a matching existing
 * PendingIntent, while findPendingIntent only looks one up. Both share extractCondition and
 * buildIntent, so their intents match on receiver class and action.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.configuration.ConfigurationIntents;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.process.IdentifierUtil;

/**
 * Generates PendingIntents with extra condition.
 */
public final class PendingIntentFactory {

    private static final Logger log = LoggerFactory.getLogger("carla-fw-intent--");

    public static PendingIntent createPendingIntent(Context context,
                                                Class<? extends BroadcastReceiver> receiverClass,
                                                ConditionHolder conditionHolder) {
        PropertyMap condition = extractCondition(conditionHolder);
        Intent intent = buildIntent(context, receiverClass, condition);
        log.debug("PendingIntentCreator#create " + intent.getStringExtra("id"));
        // FLAG_CANCEL_CURRENT cancels a matching existing PendingIntent before creating this one,
        // so its holders can no longer fire it and the new extras take effect.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * The holder itself must be non-null; only its condition field may be null, which yields null
     * and no configuration extras.
     */
    private static PropertyMap extractCondition(ConditionHolder conditionHolder) {
        Optional<PropertyMap> optionalCondition = Optional.fromNullable(conditionHolder.condition);
        return optionalCondition.isPresent() ? optionalCondition.get() : null;
    }


    public static Intent buildIntent(Context context,
                              Class<? extends BroadcastReceiver> receiverClass,
                              PropertyMap condition) {
        Intent intent = new Intent(context, receiverClass);
        intent.setAction("com.caltelix.cc.aftermarket.app.android.internal.framework.services.ServiceAlarm");
        // Each call produces a new id, but extras are ignored when PendingIntents are matched, so
        // findPendingIntent still finds one made by createPendingIntent.
        intent.putExtra("id", IdentifierUtil.nextIdentifier());
        if (condition != null) {
            ConfigurationIntents.putConfiguration(intent, condition);
        }
        return intent;
    }


    public static PendingIntent
            findPendingIntent(Context context,
                              Class<? extends BroadcastReceiver> receiverClass,
                              ConditionHolder conditionHolder) {
        PropertyMap condition = extractCondition(conditionHolder);
        Intent intent = buildIntent(context, receiverClass, condition);
        // FLAG_NO_CREATE makes this return null instead of creating a PendingIntent when no
        // matching one exists.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
    }
}
