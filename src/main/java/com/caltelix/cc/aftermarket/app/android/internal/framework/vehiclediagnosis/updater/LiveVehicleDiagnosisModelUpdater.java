/*
 * Listens to diagnosis read cycles and keeps the cached diagnosis in the VehicleModelHolder
 * current. Each partial read result is merged with the cached result: errors are filtered, merged
 * by code and sorted, measured items are merged by description, and a date is picked. The merged
 * result replaces the cached one, and the session's unknown VIN is then checked against the new
 * VIN. Cycle start and end toggle a flag on the cache, and a data source problem re-stamps the
 * cached result with the current time.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.updater;

import com.caltelix.cc.aftermarket.app.android.framework.util.AbsentOptional;
import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.IErrorDetail;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.framework.workflow.WorkflowStep;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.DiagnosisData;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.TimestampHelper;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.VehicleDiagnosis;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection.DiagnosisModelListener;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.UnknownVinProblemModel;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.VehicleModelHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.workflow2.WorkflowControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Merges live diagnosis data into the cached diagnosis model.<br/>
 * The old measured values are updated with the new ones, while keeping descriptions the same.<br/>
 * The old error details are updated with the new ones.
 * @see VehicleModelHolder
 */
public final class LiveVehicleDiagnosisModelUpdater implements DiagnosisModelListener {
	
	private static final Logger logger = LoggerFactory.getLogger("carla-fw-diaglogic--");
	
	private final VehicleModelHolder model;

	private final ErrorListUpdater errorListUpdater;
	private final MeasuredValuesListUpdater measuredValuesUpdater;
	
	public LiveVehicleDiagnosisModelUpdater(VehicleModelHolder theModel) {
		this.model = theModel;
		this.errorListUpdater = new ErrorListUpdater();
		this.measuredValuesUpdater = new MeasuredValuesListUpdater();
	}

	@Override
	public final void notifyPartialReadResult(DiagnosisData liveData, String presetVin) {
		// A live result with a blank VIN (null included) is ignored, and the cache stays as it
		// was.
		if (StringUtils.isBlank(liveData.vehicle.getUser().getVin())) {
			logger.warn("{}#notifyPartialReadResult: liveData#effectiveVin is blank", "LiveVehicleDiagnosisModelUpdater");
			return;
		}
		
		final String oldEffectiveVin = getEffectiveVin(this.model.cacheModel.getResult());
		final String newEffectiveVin = getEffectiveVin(liveData.vehicle);
		// Because the check above passes only for a non-blank live VIN, vinChanged is true only
		// when the cache holds a non-blank VIN that differs. Example: cached "A", live "B" gives
		// true; an empty cache gives false.
		final boolean vinChanged 
								 = StringUtils.isNotBlank(oldEffectiveVin) && StringUtils.isNotBlank(newEffectiveVin) && ! oldEffectiveVin.equals(newEffectiveVin);
		logger.debug("vinChanged={}  newEffectiveVin={} oldEffectiveVin={} presetVin={}", vinChanged, newEffectiveVin, oldEffectiveVin, presetVin);
		
		// On a VIN change the cached data belongs to another vehicle, so it is treated as absent
		// and the result is built from live data alone.
		final DiagnosisResult oldModel = vinChanged ? null : this.model.cacheModel.getResult();
		
		// Empty lists stand in for a missing model so the loops and the merge below need no null
		// checks.
		final List<MeasuredItem> oldMeasuredItems = oldModel == null ? Collections.<MeasuredItem>emptyList() : oldModel.getMeasuredItems();
		final List<IErrorDetail> oldErrorDetails = oldModel == null ? Collections.<IErrorDetail>emptyList() : oldModel.getErrorDetails();

		
		final VehicleDiagnosis source = liveData.vehicle;
		
		// old errors of the sources read again are dropped, the new errors are added or replace old ones
		final Set<String> readSourceIds = liveData.requestedVins;
		final List<IErrorDetail> newErrorDetails = new ArrayList<IErrorDetail>();
		for (IErrorDetail errorDetail : oldErrorDetails) {
			// Old errors are matched by their getDetail value against liveData.requestedVins,
			// which must not be null; entries whose detail is not in that set carry over
			// unchanged.
			if (!readSourceIds.contains(errorDetail.getDetail())) {
				newErrorDetails.add(errorDetail);
			}
		}
		for (IErrorDetail errorDetail : liveData.vehicle.getErrorDetails()) {
			// A live error with the code of an existing entry replaces it, so each code appears
			// once unless the carried-over errors already repeat one.
			ErrorListUpdater.addOrUpdateError(newErrorDetails, errorDetail);
		}
		
		// Sorting by code, then by message, gives an order that does not depend on arrival order;
		// Collections.sort is stable, so full ties keep their relative order.
		Collections.sort(newErrorDetails, new Comparator<IErrorDetail>() {
			@Override
			public final int compare(IErrorDetail errorDetail1, IErrorDetail errorDetail2) {
				final int s = errorDetail1.getCode().compareTo(errorDetail2.getCode());
				return s == 0 ? errorDetail1.getMessage().compareTo(errorDetail2.getMessage()) : s;
			}
		});
		
		final List<MeasuredItem> newMeasuredItems = this.measuredValuesUpdater.mergeMeasuredValues(oldMeasuredItems, liveData.vehicle.getMeasuredItems());
		
		final Optional<Date> latestTimestamp = TimestampHelper.latestTimestamp(newMeasuredItems, newErrorDetails);
		final DiagnosisResult newDiagnosisResult = VehicleDiagnosis.builder()
									.setUser(source.getUser())
									.setErrorDetails(newErrorDetails)
									.setDtcCollections(newMeasuredItems)
									.setDate(latestTimestamp.isPresent() ? latestTimestamp.get() : (oldModel != null) ? oldModel.getTimestamp() : source.getTimestamp())
									.build();

		this.model.cacheModel.setDiagnosisData(newDiagnosisResult);
		
		logger.debug("{}#notifyPartialReadResult:effective VIN fron new Data {}", "LiveVehicleDiagnosisModelUpdater", newDiagnosisResult.getUser().getVin());
		// Example: session unknown VIN "A" and new VIN "B" clears it; new VIN "A" keeps it; a null
		// new VIN clears it.
		updateVinInSession(newDiagnosisResult);
	}
	
	/**
	 * Clears the unknown VIN of the session when the new VIN is absent or differs from it.
	 */
	private void updateVinInSession(DiagnosisResult newDiagnosis) {
		final UnknownVinProblemModel sessionModel = this.model.sessionModel;
		final Optional<String> newVin = Optional.fromNullable(newDiagnosis.getUser().getVin());
		
		final Optional<String> oldUnknownVin = sessionModel.unknownVin;
		
		// With no unknown VIN recorded there is nothing to compare, so the session is left
		// untouched.
		if (oldUnknownVin.isAbsent()) {
			return;
		}
		
		if (newVin.isAbsent()) {
			sessionModel.setUnknownVin((Optional) AbsentOptional.absent());
			return;
		}

		if (oldUnknownVin.get().equals(newVin.get())) {
			return;
		}
		
		sessionModel.setUnknownVin((Optional) AbsentOptional.absent());
	}

	/**
	 * Accepts null because the cached result is null before the first merge.
	 */
	private static String getEffectiveVin(DiagnosisResult oldModel) {
		return oldModel == null ? null : oldModel.getUser().getVin();
	}

	@Override
	public final void notifyDataSourceProblem() {
		
		final DiagnosisResult oldModel = this.model.cacheModel.getResult();
		
		// With an empty cache nothing is written.
		if (oldModel != null) {
			// Keeps the cached user, errors and items but replaces the date with the current time.
			final VehicleDiagnosis newModel = VehicleDiagnosis.builder()
					  .setUser(oldModel.getUser())
					  .setErrorDetails(oldModel.getErrorDetails())
					  .setDtcCollections(oldModel.getMeasuredItems())
					  .setDate(new Date(System.currentTimeMillis())).build();

			this.model.cacheModel.setDiagnosisData(newModel);
		}
	}

	@Override
	public final void notifyStartReadCycle() {
		// The cache flag is set true here and reset to false in notifyEndReadCycle, bracketing
		// each read cycle.
		this.model.cacheModel.setValue(true);
	}

	@Override
	public final void notifyEndReadCycle() {
		this.model.cacheModel.setValue(false);
	}

	@Override
	public final boolean notifyAfterRunCycleStep(WorkflowStep step) {
		// Returns true for every step without inspecting it.
		return true;
	}

	@Override
	public final void notifyCancelReadCycle() {
	}
	
	//TODO implement error handling
	@Override
	public final WorkflowControl notifyError(String folder, Throwable exception, String logId, WorkflowStep step) {
		return WorkflowControl.CONTINUE;
	}
	
}
