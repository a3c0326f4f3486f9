/*
 * Describes the refuel storage operations together with observer registration for change events.
 */
package com.ixtatia.mbfa.android.domain.refuel;

import java.util.List;
import java.util.Observer;

public interface RefuelRepository
{

	/**
	 * The implementation shown returns the stored id, or -1 if nothing was written.
	 */
	long save(RefuelVO refuel);

	void deleteMany(List<RefuelVO> refuels);

	List<RefuelVO> deleteAll();

	List<RefuelVO> findByVehicle(long vehicleId);

	RefuelVO findById(long id);

	/**
	 * The second argument is applied as a row offset.
	 */
	List<RefuelVO> findByVehiclePage(final long vehicleId, final int offset, final int pageSize);

	/**
	 * Observers are notified after each save or delete.
	 */
	void addObserver(Observer observer);

	void deleteObserver(Observer observer);

}
