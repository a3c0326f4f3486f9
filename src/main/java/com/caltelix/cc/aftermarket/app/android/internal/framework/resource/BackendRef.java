/*
 * Stores the given backend client provider in a private final field that is set once by the
 * constructor.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider;

/**
 * Holds the backend client.
 */
public final class BackendRef
{
  private final BackendClientProvider backendClientProvider;


  public BackendRef(BackendClientProvider backendClientProvider)
  {
    this.backendClientProvider = backendClientProvider;
  }
}
