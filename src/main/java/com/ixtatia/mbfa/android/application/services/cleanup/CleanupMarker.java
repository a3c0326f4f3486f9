package com.ixtatia.mbfa.android.application.services.cleanup;

/**
 * Marker interface of the singleton service 'CleanupService' inside the dependency graph.
 */
public interface CleanupMarker {

}
