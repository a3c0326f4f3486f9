/*
 * Outcome of one connection attempt; callers read the optional adapter id and, when it is absent,
 * its ConnectionProblem.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.ConnectionProblem;

public final class ConnectResult {
  final Optional<String> result;
  final ConnectionProblem problem;

  /**
   * Failure form: the id is absent and the given problem is kept.
   */
  public ConnectResult(ConnectionProblem problem) {
    this(AbsentOptional.absent(), problem);
  }

  /**
   * Success form: the problem is always NO_PROBLEM.
   */
  public ConnectResult(Optional<String> result) {
    this(result, ConnectionProblem.NO_PROBLEM);
  }

  private ConnectResult(Optional<String> result, ConnectionProblem problem) {
    this.problem = problem;
    this.result = result;
  }

}
