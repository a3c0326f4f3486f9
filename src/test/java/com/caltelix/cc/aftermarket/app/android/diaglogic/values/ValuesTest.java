/*
 * Robolectric tests of the DiagPreview message: a built message keeps its values through its bytes
 * and the parser, and building without the cycle flag fails.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValuesTest {

    @Test
    public void diagPreviewComesBackFromItsBytesThroughTheParser() throws Exception {
        Values$DiagPreview sent = Values$DiagPreview.newBuilder()
                .setInterval(30000L).setCycleCompleted(true).setRepeatable(true).build();

        Values$DiagPreview received = Values$DiagPreview.PARSER.parseFrom(sent.toByteArray());

        // The parsed fields are read directly, so each value that was set is checked as it
        // arrived.
        assertEquals(30000L, received.interval_);
        assertTrue(received.cycleCompleted_);
        assertTrue(received.repeatable_);
        // The token was never set, so the parsed message must not report one.
        assertFalse(received.hasPendingActionToken());
        // Equal sizes show the round trip neither added nor dropped a field.
        assertEquals(sent.getSerializedSize(), received.getSerializedSize());
    }

    @Test(expected = UninitializedMessageException.class)
    public void diagPreviewWithoutItsRequiredCycleFlagIsNotBuilt() {
        // Only the interval is set and the cycle flag is left unset, so build is expected to
        // throw.
        Values$DiagPreview.newBuilder().setInterval(30000L).build();
    }
}
