/*
 * Contract for showing a data export dialog for one vehicle, or for the first listed vehicle
 * marked for deletion, and for dismissing that dialog.
 */
package com.ixtatia.mbfa.android.application.handler.export;

import android.app.Activity;

import com.ixtatia.mbfa.android.domain.common.model.ModelContract;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import java.util.List;

public interface ExportHandler extends ModelContract {

    void showExportDialogs(List<VehicleVO> selected, Activity activity);

    void showExportDialog(VehicleVO selected, Activity activity);

    void dismissExportDialog();

}
