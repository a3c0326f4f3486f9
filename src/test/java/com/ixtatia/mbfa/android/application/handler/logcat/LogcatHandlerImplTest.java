/*
 * Runs LogcatHandlerImpl's stop path against a real host process. The test stores that process's
 * pid under the settings key the handler reads, then stops it through the Observable that
 * stopLogcat returns. It checks that the key is reset to -1 and that a second stop emits false.
 * await subscribes and polls the main looper, because the value is delivered on the main looper
 * after the background work.
 */
package com.ixtatia.mbfa.android.application.handler.logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/** The Rx path of the logcat handler: stopping the recorded logcat process, run to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogcatHandlerImplTest {

    @Test
    public void stopKillsTheRecordedProcessOnceAndForgetsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings settings = new AppSettings(app);
        LogcatHandlerImpl handler = new LogcatHandlerImpl(app, settings);
        // A real sleep process gives the handler a live pid to stop, and parsePid reads that pid
        // from the Process object.
        Process process = Runtime.getRuntime().exec(new String[] {"sleep", "30"});
        settings.setInt(R.string.prefkeyLogcatId, LogcatHandlerImpl.parsePid(process));
        assertTrue(handler.isLogcatRunning());

        assertEquals(Boolean.TRUE, await(handler.stopLogcat()));
        // waitFor returns only once the process has ended, so the test blocks for up to 30 seconds
        // if the process was not killed.
        process.waitFor();
        // -1 is what a stop stores, while the default of 0 would show that the key had been
        // removed instead.
        assertEquals(-1, settings.getInt(R.string.prefkeyLogcatId, 0));
        assertFalse(handler.isLogcatRunning());
        // nothing recorded any more: nothing to stop
        assertEquals(Boolean.FALSE, await(handler.stopLogcat()));
    }

    /** Subscribes, lets the io thread work and the main looper deliver, and returns the value emitted. */
    private static Boolean await(Observable<Boolean> observable) throws InterruptedException {
        final List<Boolean> values = new ArrayList<Boolean>();
        observable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean value) {
                values.add(value);
            }
        });
        // This waits at most 500 rounds of 10 ms, about five seconds, and returns null if nothing
        // was emitted.
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first emitted value is returned.
        return values.isEmpty() ? null : values.get(0);
    }
}
