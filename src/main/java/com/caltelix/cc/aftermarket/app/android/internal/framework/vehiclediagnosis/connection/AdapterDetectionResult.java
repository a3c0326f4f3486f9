package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;

import java.util.Set;

import org.apache.commons.lang3.Validate;

/**
 * Result of an obd adapter detection.
 */
public final class AdapterDetectionResult {
  /**
   * Present only when built with the problem and paired-adapters constructor.
   */
  final Optional<Set<String>> pairedObdAdapters;
  /**
   * Non-null exactly when problem is NO_PROBLEM.
   */
  final String obdAdapterId;
  final ConnectionProblem problem;

  /**
   * Use in case of a problem with known paired obd adapters.
   *
   * @param problem            the problem
   * @param pairedObdAdapters  paired obd adapters
   */
  public AdapterDetectionResult(final ConnectionProblem problem, final Set<String> pairedObdAdapters) {
    // Validate throws NullPointerException for null arguments. It throws IllegalArgumentException
    // when NO_PROBLEM is passed as a failure.
    Validate.notNull(problem);
    Validate.notNull(pairedObdAdapters);
    Validate.isTrue(ConnectionProblem.NO_PROBLEM != problem);
    this.obdAdapterId = null;
    this.problem = problem;
    this.pairedObdAdapters = Optional.of(pairedObdAdapters);
  }

  /**
   * Use in case of a problem without paired obd adapters.
   *
   * @param problem the problem
   */
  public AdapterDetectionResult(final ConnectionProblem problem) {
    Validate.notNull(problem);
    Validate.isTrue(ConnectionProblem.NO_PROBLEM != problem);
    this.obdAdapterId = null;
    this.problem = problem;
    this.pairedObdAdapters = AbsentOptional.absent();
  }

  /**
   * Use in case of successful obd adapter detection.
   *
   * @param obdAdapterId found obd adapter
   */
  public AdapterDetectionResult(final String obdAdapterId) {
    Validate.notNull(obdAdapterId);
    this.obdAdapterId = obdAdapterId;
    this.problem = ConnectionProblem.NO_PROBLEM;
    this.pairedObdAdapters = AbsentOptional.absent();
  }
}
