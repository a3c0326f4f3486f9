package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

/**
 * A factory for creating repositories for diagnosis results.
 */
public interface ResultRepositoryFactory {

  /**
   * Creates a result repository for the given properties.
   */
  ResultRepository createRepository(PropertyMap properties);

}
