/*
 * Stores parking points (POIs) for vehicles in the Poi table through ActiveAndroid queries, and
 * keeps the reminder interval in AppSettings. Reads turn each PoiModel row into a PoiVO through
 * toPoiVO, so callers never hold database models. Writes go the other way: they find the row with
 * findPoiModel, copy fields onto it, then save. Inserts, deletes and several updates call the
 * inherited publishChange afterwards. The class is a Guice singleton, so every injected user
 * shares one instance and its observers.
 */
package com.ixtatia.mbfa.android.domain.carlocator;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Singleton
public class CarLocatorRepositoryImpl extends ObservableModel implements
		CarLocatorRepository {

	// Attributes
	private final AppSettings settings;

	// Constructors
	@Inject
	public CarLocatorRepositoryImpl(AppSettings settings) {

		this.settings = settings;
	}

	// Implementation of the CarLocatorRepository interface
	@Override
	public final int getReminderInterval() {
		// Falls back to 15 when the preference has never been set.
		return settings.getInt(R.string.prefkeyCarlocatorReminderIntervall, 15);
	}

	@Override
	public final void setReminderInterval(int reminderInterval) {
		settings.setInt(R.string.prefkeyCarlocatorReminderIntervall, reminderInterval);
	}

	@Override
	public final List<PoiVO> getAllPois() {

		// Orders by start time, newest first, whereas getPoisForVehicle orders by Id.
		List<PoiModel> poiModels = new Select().from(PoiModel.class)
				.orderBy(String.format("%s DESC", "StartTime"))
				.execute();

		return toPoiVOList(poiModels);
	}

	@Override
	public final boolean hasActivePoi(long vehicleId) {

		// A POI counts as active when its EndTime is null or not yet past. The current time is
		// bound as epoch milliseconds to compare with the stored EndTime: a POI ending ten minutes
		// from now matches, one that ended a second ago does not. executeSingle yields at most one
		// row, which is enough for a yes or no answer.
		PoiModel poiModel = new Select().from(PoiModel.class)
				.where(String.format("%s = ? AND (%s is null or %s >= ?)", "Vehicle", "EndTime", "EndTime"), vehicleId, Calendar.getInstance().getTime().getTime()).executeSingle();

		return poiModel != null;
	}

	@Override
	public final List<PoiVO> getPoisForVehicle(long vehicleId) {

		List<PoiModel> poiModels = new Select().from(PoiModel.class)
				.where(String.format("%s = ?", "Vehicle"), vehicleId)
				.orderBy(String.format("%s DESC", "Id"))
				.execute();

		return toPoiVOList(poiModels);
	}

	@Override
	public final PoiVO getPoi(Long poiId) {

		PoiModel poiModel = findPoiModel(poiId);
		// Stays null when no row has this id, so callers must handle a null result.
		PoiVO poiResult = null;

		if (poiModel != null) {
			poiResult = toPoiVO(poiModel);
		}

		return poiResult;
	}

	// Private methods
	private static List<PoiVO> toPoiVOList(List<PoiModel> poiModels) {

		// Always returns a list, which is empty when the query gave null or no rows.
		List<PoiVO> result = new ArrayList<PoiVO>();

		if (poiModels != null && poiModels.size() > 0) {
			for (PoiModel poiModel : poiModels) {
				PoiVO currentPoiVo = toPoiVO(poiModel);
				result.add(currentPoiVo);
			}
		}

		return result;
	}

	/**
	 * Copies every column into a new PoiVO, including the row id and the vehicle id. It
	 * dereferences vehicle, relying on each row having one, as the notNull Vehicle column
	 * requires.
	 */
	private static PoiVO toPoiVO(PoiModel poiModel) {

		PoiVO currentPoiVo = new PoiVO(poiModel.startTime,
				poiModel.vehicle.getId());

		currentPoiVo.id = poiModel.getId();
		currentPoiVo.longitude = poiModel.longitude;
		currentPoiVo.latitude = poiModel.latitude;
		currentPoiVo.notice = poiModel.notice;
		currentPoiVo.endTime = poiModel.endTime;
		currentPoiVo.postalCode = poiModel.postalCode;
		currentPoiVo.city = poiModel.city;
		currentPoiVo.addressLine = poiModel.addressLine;
		currentPoiVo.imagePath = poiModel.photoPath;

		return currentPoiVo;
	}

	/**
	 * Returns null when no row matches; each update method below checks for that and then does
	 * nothing.
	 */
	private static PoiModel findPoiModel(Long poiId) {

		PoiModel poiModel = new Select().from(PoiModel.class)
				.where("Id = ?", poiId).executeSingle();

		return poiModel;
	}

	@Override
	public final long insertPoi(PoiVO poiVO, long vehicleId) {
		VehicleEntity vehicle = new Select().from(VehicleEntity.class)
				.where("Id = ?", vehicleId).executeSingle();
		PoiModel poiModel = new PoiModel(poiVO);
		poiModel.vehicle = vehicle;

		// save returns the new row id, which is written back into the caller's PoiVO so later
		// updates can use it without reloading.
		long id = poiModel.save();
		poiVO.id = id;
		publishChange();
		return id;
	}

	@Override
	public final long updateEndTime(Long poiId, Date endTime) {
		// Search for poiModel
		PoiModel poiModel = findPoiModel(poiId);

		// -1 tells the caller that no POI had this id and nothing was saved.
		long result = -1;

		if (poiModel != null) {
			poiModel.endTime = endTime;
			poiModel.save();
			publishChange();
			result = poiModel.getId();
		}

		return result;
	}

	@Override
	public final void updateNotice(Long poiId, String notice) {
		PoiModel poiModel = findPoiModel(poiId);
		if (poiModel != null) {
			poiModel.notice = notice;
			poiModel.save();
			publishChange();
		}
	}

	@Override
	public final void deletePoi(Long id) 
	{
		new Delete().from(PoiModel.class).where("Id = ?", id).execute();
		publishChange();
	}

	@Override
	public final List<PoiVO> deleteAllPois() 
	{
		// Rows are loaded before the delete, because afterwards the table is empty; the returned
		// list is a snapshot of what was removed.
		List<PoiModel> allPoliModels = new Select().from(PoiModel.class).execute();
		new Delete().from(PoiModel.class).execute();
		publishChange();
		return toPoiVOList(allPoliModels);
	}

	@Override
	public final void updateCoordinates(Long poiId, Double latitude, Double longitude) 
	{
		PoiModel poiModel = findPoiModel(poiId);
		if (poiModel != null) 
		{
			poiModel.latitude = latitude;
			poiModel.longitude = longitude;
			poiModel.save();
			publishChange();
		}
	}

	@Override
	public final void updateAddress(Long id, String addressLine, String postalCode, 
			String city) 
	{
		PoiModel poiModel = findPoiModel(id);
		if (poiModel != null) 
		{
			poiModel.addressLine = addressLine;
			poiModel.postalCode = postalCode;
			poiModel.city = city;
			poiModel.save();
		}
	}

	@Override
	public final boolean poiExists(long poiId) 
	{
		return new Select().from(PoiModel.class).where("Id = ?", poiId).exists();
	}
	
	@Override
	public final void updatePoi(PoiVO poiVO)
	{
		// Overwrites every editable column with the PoiVO's values, including nulls; startTime and
		// the vehicle keep their stored values.
		PoiModel poiModel = findPoiModel(poiVO.id);
		
		if (poiModel != null)
		{
			poiModel.latitude = poiVO.latitude;
			poiModel.longitude = poiVO.longitude;
			poiModel.endTime = poiVO.endTime;
			poiModel.addressLine = poiVO.addressLine;
			poiModel.postalCode = poiVO.postalCode;
			poiModel.city = poiVO.city;
			poiModel.notice = poiVO.notice;
			poiModel.photoPath = poiVO.imagePath;
			
			poiModel.save();
		}
	}	
}
