/*
 * Stores refuel records in a local database through ActiveAndroid, converting between the
 * RefuelModel table rows and RefuelVO values. save inserts or updates depending on the VO's id,
 * and each write reaches listeners through publishData as a DataChangedEventVO (create, update or
 * deleteMany). The queries filter by vehicle id and sort newest first, and toVo, toModel and toVos
 * are the only mapping points between the two types.
 */
package com.ixtatia.mbfa.android.domain.refuel;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleEntity;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton, so all observers register on one instance and see every change made through it.
 */
@Singleton
public class ActiveRefuelRepository extends ObservableModel implements RefuelRepository
{

	public ActiveRefuelRepository()
	{
		super();
	}

	@Override
	public final long save(RefuelVO refuel)
	{
		// -1 is the result whenever nothing was written.
		long id = -1;

		// An id of 0 or below marks the refuel as not yet stored, for example one built with the
		// three-argument RefuelVO constructor.
		if (refuel.id < 1)
		{
			// assume new refuel
			RefuelModel model = toModel(refuel);
			if (model == null)
			{
				id = -1;
			}
			else
			{
				// The row is saved before publishing so the event and the returned id carry the id
				// the database just assigned.
				model.save();
				publishData(new DataChangedEventVO(DataChangedEventVO.Change.create, toVo(model)));
				id = model.getId();
			}
			// Writes the new id back into the caller's VO, so a second save of the same object
			// takes the update path instead of inserting again.
			refuel.id = id;
		}
		else
		{
			// assume update

			RefuelModel model = findModelById(refuel.id);
			if (model == null)
			{
				id = -1;
			}
			else
			{
				// The numeric fields use a tolerance compare and the text and date fields use
				// CompareUtils helpers. Only fields that differ are copied, but the vehicle link
				// is never copied, so save cannot move a refuel to another vehicle.
				if (CompareUtils.notEqualWithTolerance(model.latitude, refuel.latitude))
				{
					model.latitude = refuel.latitude;
				}
				if (CompareUtils.notEqualWithTolerance(model.longitude, refuel.longitude))
				{
					model.longitude = refuel.longitude;
				}
				if (CompareUtils.stringsDiffer(model.city, refuel.city))
				{
					model.city = refuel.city;
				}
				if (CompareUtils.stringsDiffer(model.addressLine, refuel.addressLine))
				{
					model.addressLine = refuel.addressLine;
				}
				if (CompareUtils.datesDiffer(model.date, refuel.date))
				{
					model.date = refuel.date;
				}
				if (CompareUtils.notEqualWithTolerance(model.fuelAmount, refuel.fuelAmount))
				{
					model.fuelAmount = refuel.fuelAmount;
				}
				if (CompareUtils.notEqualWithTolerance(model.fuelPrice, refuel.fuelPrice))
				{
					model.fuelPrice = refuel.fuelPrice;
				}
				if (CompareUtils.notEqualWithTolerance(model.mileage, refuel.mileage))
				{
					model.mileage = refuel.mileage;
				}
				if (CompareUtils.notEqualWithTolerance(model.totalPrice, refuel.totalPrice))
				{
					model.totalPrice = refuel.totalPrice;
				}
				if (CompareUtils.stringsDiffer(model.currency, refuel.currency))
				{
					model.currency = refuel.currency;
				}
				if (CompareUtils.stringsDiffer(model.notice, refuel.notice))
				{
					model.notice = refuel.notice;
				}
				if ( model.edited != refuel.edited)
				{
					model.edited = refuel.edited;
				}

				// Saved and published even when no field differed.
				model.save();
				publishData(new DataChangedEventVO(DataChangedEventVO.Change.update, toVo(model)));
				id = model.getId();
			}
		}

		return id;
	}


	@Override
	public final void deleteMany(List<RefuelVO> refuels)
	{
		List<RefuelVO> allRemoved = new ArrayList<RefuelVO>();
		for (RefuelVO refuel : refuels)
		{
			// Entries that were never stored (id 0 or below) are skipped.
			if (refuel.id > 0)
			{
				// The row is read before it is deleted, so the event can carry its former
				// contents.
				List<RefuelModel> models = new Select().from(RefuelModel.class).where("Id = ?", refuel.id).execute();
				new Delete().from(RefuelModel.class).where("Id = ?", refuel.id).execute();
				allRemoved.addAll(toVos(models));
			}
		}
		// Publishes one event for the whole batch, even when the list was empty.
		publishData(new DataChangedEventVO(DataChangedEventVO.Change.deleteMany, allRemoved));
	}

	@Override
	public final List<RefuelVO> deleteAll()
	{
		List<RefuelModel> allModels = new Select().from(RefuelModel.class).execute();
		// Deletes every refuel for all vehicles, not just one.
		new Delete().from(RefuelModel.class).execute();
		// Publish the event to update listeners.
		publishData(new DataChangedEventVO(DataChangedEventVO.Change.deleteMany, toVos(allModels)));
		// toVos runs a second time, so the list returned here is a separate object from the one in
		// the event.
		return toVos(allModels);
	}


	@Override
	public final List<RefuelVO> findByVehicle(long vehicleId)
	{
		// Newest first by the Date column.
		List<RefuelModel> models = new Select()
				.from(RefuelModel.class)
				.where(String.format("%s = ?", "Vehicle"), vehicleId)
				.orderBy("Date DESC")
				.execute();
		return toVos(models);
	}

	@Override
	public final RefuelVO findById(final long id)
	{
		final RefuelModel model = findModelById(id);
		return toVo(model);
	}

	private static RefuelModel findModelById(final long id)
	{
		// executeSingle returns null when no row matches, which callers get back as a null VO or a
		// -1 id.
		return new Select().from(RefuelModel.class).where("Id = ?", id).executeSingle();
	}

	private static RefuelVO toVo(final RefuelModel model)
	{
		if (model == null)
		{
			return null;
		}
		else
		{
			// A missing vehicle link is mapped to -1.
			return new RefuelVO(model.getId(), model.vehicle == null ? -1 : model.vehicle.getId(), model.longitude,
					model.latitude, model.date, model.mileage, model.fuelAmount, model.fuelPrice, model.city,
					model.addressLine, model.totalPrice, model.currency, model.notice, model.edited);
		}
	}

	private static RefuelModel toModel(final RefuelVO vo)
	{
		if (vo == null)
		{
			return null;
		}
		else
		{
			VehicleEntity profileEntity;
			// If no vehicle has this id, the lookup gives null and the model is built with a null
			// vehicle.
			profileEntity = new Select().from(VehicleEntity.class).where(String.format("%s = ?", "Id"), vo.vehicleId)
					.executeSingle();
			return new RefuelModel(profileEntity, vo.longitude, vo.latitude, vo.date, vo.mileage, vo.fuelAmount,
					vo.fuelPrice, vo.city, vo.addressLine, vo.totalPrice, vo.currency, vo.notice, vo.edited);
		}
	}

	private static List<RefuelVO> toVos(final List<RefuelModel> models)
	{
		List<RefuelVO> vos = new ArrayList<RefuelVO>();
		// A null or empty list gives an empty list, never null.
		if (models != null && models.size() > 0)
		{
			for (RefuelModel model : models)
			{
				vos.add(toVo(model));
			}
		}
		return vos;
	}

	@Override
	public final List<RefuelVO> findByVehiclePage(final long vehicleId, final int pageNumber, final int pageSize)
	{
		List<RefuelModel> models = new Select()
				.from(RefuelModel.class)
				.where(String.format("%s = ?", "Vehicle"), vehicleId)
				.offset(pageNumber)
				.limit(pageSize)
				.orderBy("Date DESC")
				.execute();
		return toVos(models);
	}
}
