/*
 * Creates OBD adapter services. Each call turns a property map into a ConnectionConfig and pairs
 * it with the endpoint factory and error callback that this factory shares across services.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfigBuilder;
import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.internal.framework.facade.ErrorCallback;
import com.caltelix.cc.aftermarket.app.android.internal.framework.network.EndpointFactory;

import org.apache.commons.lang3.Validate;

public final class ObdAdapterClientFactoryImpl implements ObdAdapterClientFactory
{
  /** Error handler. */
  private final ErrorCallback config;

  /** Converter. */
  private final EndpointFactory serviceConverter;


  @Override
  public final ObdAdapterService create(final PropertyMap connectionConfig)
  {
    // A new ConnectionConfig and a new service are built on every call, so services never share
    // their lazily created API client.
    final ConnectionConfig client = new ConnectionConfigBuilder(connectionConfig).build();

    return new ObdAdapterServiceImpl(client, this.serviceConverter, this.config);
  }


  public ObdAdapterClientFactoryImpl(ErrorCallback config, EndpointFactory serviceConverter)
  {
    // A null collaborator is rejected here with a NullPointerException, so create never passes one
    // on.
    this.config = Validate.notNull(config);
    this.serviceConverter = Validate.notNull(serviceConverter);
  }
}
