package com.ixtatia.mbfa.android.ui.common.location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.TimeUnit;

/**
 * Helper class for connecting and disconnecting to / from an API client.
 *
 */
public final class ApiClientHelper
{
    /**
     * Connects the specified api client.
     * @param client Api client to connect.
     */
    public static void connect(GoogleApiClient client)
    {
        // A null client is accepted and ignored, and an already connected client is left alone, so
        // repeated calls from lifecycle methods are harmless.
        if (client != null && !client.isConnected())
        {
            client.connect();
        }
    }

    /**
     * Disconnects the specified api client.
     * @param client Api client to disconnect.
     */
    public static void disconnect(GoogleApiClient client)
    {
        // Disconnecting only when connected keeps repeated or early calls from doing anything.
        if (client != null && client.isConnected())
        {
            client.disconnect();
        }
    }

    /**
     * Connects the specified api client, blocking until it is connected or the timeout elapses.
     */
    public static void connectWithTimeout(GoogleApiClient client, int timeout, TimeUnit timeUnit)
    {
        if (client != null && !client.isConnected())
        {
            // blockingConnect blocks the calling thread for up to the timeout and must not be
            // called on the main thread.
            client.blockingConnect(timeout, timeUnit);
        }
    }
}
