/*
 * Declares one callback, handleIntent, through which implementers receive an Android Intent.
 */
package com.caltelix.cc.app.toolkit.cpn.push_notification;

import android.content.Intent;

public interface PushNotificationIntentListener {

    public void handleIntent(Intent intent);
    
}
