package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowAction;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

public interface DiagnosisModelListener {

	void onDataUpdated(DiagnosisData diagnosisPreview, String analysisName);

	WorkflowControl handleException(String analysisName, Throwable exception, String assetName,
			WorkflowAction workflowStep);

	void onAborted();

	void onCompleted();

	boolean onPendingAction(WorkflowAction workflowStep);

	void onReset();

	void onStopped();

}
