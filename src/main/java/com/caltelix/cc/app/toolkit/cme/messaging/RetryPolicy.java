package com.caltelix.cc.app.toolkit.cme.messaging;

import java.io.Serializable;

/**
 * Interface for specifying a RetryPolicy.
 */
public interface RetryPolicy extends Serializable {

  /**
   * Maximum number of attempts. Because of Serializable, any state an implementation holds must be
   * serializable too.
   */
  int getMaxAttempts();

}
