/*
 * Receives change notifications from the trip service, where TripListFragment registers it in
 * onCreate and removes it in onDestroy. It passes each data change event on to the main thread.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.ui.common.UiThread;

import java.util.Observable;
import java.util.Observer;

final class TripDataObserver implements Observer {
    final TripListFragment outer;

    TripDataObserver(TripListFragment outer) {
        this.outer = outer;
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // Any payload that is not a DataChangedEventVO is ignored; the instanceof test also
        // rejects null.
        if (data == null || !(data instanceof DataChangedEventVO)) {
            return;
        }
        // java.util.Observable calls update on the thread that notified, so the view work is
        // posted to the main thread.
        UiThread.runOnMainThread(new TripDataUpdateRunnable(this, data));
    }
}
