/*
 * Diagnosis session as an extended listener that also exposes its diagnosis result.
 */
package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import com.caltelix.cc.aftermarket.app.android.framework.util.ExtendedListener;

public interface DiagnosisSession extends ExtendedListener {

  public DiagnosisResult getResult();
}
