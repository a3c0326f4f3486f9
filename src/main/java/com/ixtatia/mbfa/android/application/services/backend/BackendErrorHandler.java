/*
 * Retrofit error handler that publishes every failed call as an OnAppBackendResponseEvent tagged
 * with the backend it came from.
 */
package com.ixtatia.mbfa.android.application.services.backend;

import com.ixtatia.mbfa.android.domain.diagnosis.BackendApi;
import com.ixtatia.mbfa.android.domain.diagnosis.obd.backend.OnAppBackendResponseEvent;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import roboguice.event.EventManager;

/**
 * BackendErrorHandler.
 */
public final class BackendErrorHandler implements ErrorHandler {
  private final EventManager eventManager;
  private final BackendApi api;

  /**
   * Constructor.
   *
   * @param eventManager - the RoboGuice EventManager.
   * @param api          - the API that created the error.
   */
  public BackendErrorHandler(final EventManager eventManager, final BackendApi api) {
    this.eventManager = eventManager;
    this.api = api;
  }

  @Override
  public Throwable handleError(RetrofitError cause) {
    this.eventManager.fire(new OnAppBackendResponseEvent(cause, this.api));
    // The same RetrofitError is returned unchanged, so Retrofit still throws it to the caller
    // after listeners have been notified.
    return cause;
  }
}
