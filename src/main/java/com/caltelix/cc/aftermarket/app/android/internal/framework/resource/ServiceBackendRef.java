/*
 * Exposes the backend client provider given at construction as a public final field for direct
 * reads.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider;

public final class ServiceBackendRef
{
  /** Connection. */
  public final BackendClientProvider backendClientProvider;


  public ServiceBackendRef(BackendClientProvider backendClient)
  {
    this.backendClientProvider = backendClient;
  }
}
