// Stand-in for the wakeful library's static starter: takes WakefulService's wake lock and starts the service.
package com.wakeful.lock.service;

import android.content.Context;
import android.content.Intent;

import com.wakeful.service.base.WakefulService;

public final class WakefulServiceStarter {
    private WakefulServiceStarter() {
    }

    public static void startWakefulService(Context context, Intent intent) {
        WakefulService.startWakefulWork(context, intent);
    }
}
