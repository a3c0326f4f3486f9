package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.VehicleDiagnosisService;

/**
 * Basic abstraction and factory for distinct implementations of diagnosis triggers.
 */
public interface VehicleDiagnosisDataReader {

    /**
     * Collects the diagnosis data from vehicle according to condition and obd service using the given listener.
     * @param condition configuration in use
     * @param service obd interface
     * @param modelListener event receiver
     * @return collected data
     * @throws DiagnosisException when diagnosis could not be performed
     */
    DiagnosisData read(ConditionHolder condition, VehicleDiagnosisService service,
            DiagnosisModelListener modelListener) throws DiagnosisException;

    /**
     * Forced diagnosis.
     */
    VehicleDiagnosisDataReader forced = new ForcedVehicleDiagnosisDataReader();
    /**
     * Cyclic diagnosis.
     */
    VehicleDiagnosisDataReader cyclic = new CyclicVehicleDiagnosisDataReader();
}
