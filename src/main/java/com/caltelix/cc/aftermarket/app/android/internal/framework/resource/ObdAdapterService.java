package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.user.ObdAdapterData;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

/**
 * Callers pass only the adapter ID. The tenant comes from the service's own connection
 * configuration.
 */
public interface ObdAdapterService
{

  /**
   * Read OBD adapter data.
   *
   * @param obdAdapterId
   *          OBD adapter ID
   * @return OBD adapter data
   *
   * @throws BackendCommException
   *           on backend error
   */
  ObdAdapterData readObdAdapterData2(final String obdAdapterId) throws BackendCommException;

}
