package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

/**
 * A repository for diagnosis results.
 */
public interface ResultRepository {

  /**
   * Loads the result with the specified ID.
   *
   * @param id Identifies the result
   * @return The result with the specified ID
   * @throws BackendCommException If loading the result failed due to some error
   */
  Optional<DiagnosisResult> fetchResult(String id) throws BackendCommException;

  /**
   * Stores the specified result.
   *
   * @param id Identifies the result
   * @param result The result
   * @throws BackendCommException If storing the result failed due to some error
   */
  void storeResult(String id, DiagnosisResult result) throws BackendCommException;

}
