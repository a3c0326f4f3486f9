/*
 * Contract for a source of diagnosis data: a reset operation plus a forced and a cyclic read. Both
 * reads take conditions and a listener, return DiagnosisData and may throw DiagnosisException.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;

public interface DiagnosisDataSource {

	void reset();

	DiagnosisData readForced(ConditionHolder conditions, DiagnosisModelListener listener) throws DiagnosisException;

	DiagnosisData readCyclic(ConditionHolder conditions, DiagnosisModelListener listener) throws DiagnosisException;

}
