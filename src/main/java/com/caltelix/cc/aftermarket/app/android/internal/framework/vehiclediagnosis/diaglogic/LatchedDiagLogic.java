/*
 * Wraps a WhisperWorkflow so that its two read calls fail fast while a shared CountDownLatch is
 * still above zero. They delegate only once another party has counted the latch down.
 * Configuration, reset, step and activity queries pass straight through without looking at the
 * latch.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.diaglogic;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.framework.whisper.WhisperWorkflow;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.WorkflowStep;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link WhisperWorkflow}-proxy which ensures that diagnosis data is only read if/after
 * the {@link CountDownLatch} is released successfully (i.e. gets countdown).
 */
public final class LatchedDiagLogic implements WhisperWorkflow {

  private static final Logger log = LoggerFactory.getLogger("carla-fw-diaglogic--");

  private final WhisperWorkflow delegate;

  /**
   * The creator owns it and counts it down when setup is done; this class only reads the count and
   * never waits or counts down. Once the count reaches zero it stays there, so reads are allowed
   * for the rest of this wrapper's life.
   */
  private final CountDownLatch latch;

  public LatchedDiagLogic(WhisperWorkflow delegate, CountDownLatch latch) {
    this.delegate = delegate;
    this.latch = latch;
  }

  /**
   * Will do nothing, if the {@link CountDownLatch} is released (i.e. counted down) or throws an
   * exception if not.
   */
  private void checkLatch() throws DiagnosisException {
    // getCount returns a snapshot without blocking: a latch created with count 1 makes every read
    // throw until countDown runs once.
    long count = latch.getCount();
    if (count > 0) {
      String msg = "LatchedDiagLogic#ensureLatchCountDownFinished error count=" + count;
      log.error(msg);
      throw new DiagnosisException(DiagnosisException.ErrorCode.UNKNOWN_ERROR, msg);
    }
  }

  // -------------------------------------------------------------
  // WhisperWorkflow interface implementation
  // -------------------------------------------------------------

  @Override
  public final DiagnosisData readCyclic(String vin) throws DiagnosisException {
    checkLatch();
    return delegate.readCyclic(vin);
  }

  @Override
  public final DiagnosisData readNext(String vin) throws DiagnosisException {
    checkLatch();
    return delegate.readNext(vin);
  }

  @Override
  public final WorkflowStep getStep() {
    return delegate.getStep();
  }

  @Override
  public final boolean isActive() {
    return delegate.isActive();
  }

  @Override
  public final void configure(PropertyMap properties) {
    delegate.configure(properties);
  }

  @Override
  public final void reset() {
    delegate.reset();
  }

} // class
