/*
 * Receives change notifications from a java.util.Observable and posts a ReloadViewsRunnable to the
 * fragment's handler. The reload therefore runs on the handler's thread, not on the notifying
 * thread.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import java.util.Observable;
import java.util.Observer;

final class PoiChangeObserver implements Observer {
    final CarlocatorFragment fragment;

    PoiChangeObserver(final CarlocatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void update(final Observable observable, final Object o) {
        this.fragment.handler.post(new ReloadViewsRunnable(this));
    }
}
