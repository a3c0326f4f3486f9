/*
 * Wraps a backend client provider in a holder that exposes it as a public final field, next to a
 * shared public logger on the user log channel.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BackendClientHolder
{
  /** Slf4J log. */
  public static final Logger log = LoggerFactory.getLogger("carla-fw-user-------");

  /** Backend client. */
  public final BackendClientProvider backend;


  public BackendClientHolder(BackendClientProvider backend)
  {
    this.backend = backend;
  }

}
