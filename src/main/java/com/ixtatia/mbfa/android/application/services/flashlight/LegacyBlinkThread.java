package com.ixtatia.mbfa.android.application.services.flashlight;

import android.support.annotation.NonNull;

/**
 * This class handles blinking for this controller.
 */
final class LegacyBlinkThread extends Thread {

    /** The controller this thread belongs to */
    final LegacyFlashlightController controller;

    /**
     * Constructor
     *
     * @param controller
     *     The controller this thread belongs to
     */
    LegacyBlinkThread(@NonNull final LegacyFlashlightController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Each pass keeps one state for 1000 ms and the other for 500 ms, a 1.5 s cycle.
        // startBlinking turns the torch on first, so the first toggle turns it off.
        while (!this.isInterrupted()) {
            try {
                this.controller.toggleTorch();
                // Catching InterruptedException clears the thread's interrupt flag. The
                // re-interrupt in the catch sets it again so the loop condition can end the
                // thread.
                this.sleep(1000L);
                this.controller.toggleTorch();
                this.sleep(500L);
            } catch (InterruptedException e) {
                /* We have been interrupted (most probably by stopBlinking()), so interrupt ourselves */
                this.interrupt();
            }
        }
    }

}
