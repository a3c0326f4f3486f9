package com.caltelix.cc.app.toolkit.cam.app_component_management;

/**
 * Thrown by the initialisation process of a component when it fails.
 */
public class InitialisationException extends Exception {

  /**
   * Thrown by initialise; applyConfiguration then drops the stored configuration and wraps this as
   * CONFIGURATION_ERROR.
   */
  public InitialisationException() {
    super();
  }

  public InitialisationException(String message) {
    super(message);
  }

  public InitialisationException(String message, Throwable cause) {
    super(message, cause);
  }

  public InitialisationException(Throwable cause) {
    super(cause);
  }
}
