/*
 * Runs fragment UI refreshes for posted messages, choosing the work from boolean flags in the
 * message's data bundle. An "updateUI" message refreshes the views and the thumbnail and ignores
 * every other flag. Otherwise the location, duration and reminder flags are each tested on their
 * own, so one message can trigger several updates.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class CarlocatorHandler extends Handler
{
    /**
     * The fragment is held weakly, so a pending message does not keep the fragment reachable.
     */
    private final WeakReference<CarlocatorFragment> fragmentRef;
    
    CarlocatorHandler(final CarlocatorFragment fragment) {
        this.fragmentRef = new WeakReference<CarlocatorFragment>(fragment);
    }
    
    @Override
    public final void handleMessage(final Message message) {
        final CarlocatorFragment fragment = this.fragmentRef.get();
        // A message that arrives after the fragment is collected or detached does nothing.
        if (fragment != null && fragment.isAdded()) {
            if (message.getData().getBoolean("updateUI")) {
                fragment.updateViews();
                fragment.updateThumbnail();
            }
            else {
                if (message.getData().getBoolean("doLocationItemUpdate")) {
                    fragment.updateLocalizationUi();
                    fragment.scheduleUpdate();
                }
                if (message.getData().getBoolean("doDurationItemUpdate")) {
                    fragment.updateDurationTitle();
                }
                if (message.getData().getBoolean("doReminderItemUpdate")) {
                    fragment.updateReminderTitle();
                }
            }
        }
    }
}
