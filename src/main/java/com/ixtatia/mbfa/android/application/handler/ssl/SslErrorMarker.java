package com.ixtatia.mbfa.android.application.handler.ssl;

/**
 * Marker interface for the SSL error handler.
 */
public interface SslErrorMarker {
}
