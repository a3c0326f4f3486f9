package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

/**
 * Builds one OBD adapter service per connection property map.
 */
public interface ObdAdapterClientFactory
{
  /**
   * Create new instance.
   *
   * @param connectionConfig
   *          Connection config
   * @return New instance.
   */
  ObdAdapterService create(PropertyMap connectionConfig);
}
