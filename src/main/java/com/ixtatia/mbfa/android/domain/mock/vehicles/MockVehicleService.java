/*
 * Serves a fixed, in-memory set of five vehicles in place of the real vehicle service. A static
 * block fills the shared list once, getAllVehicles returns a slice of it whose size comes from the
 * count given to the constructor, and getActiveVehicle looks up the selected VIN in the full list,
 * regardless of that count.
 */
package com.ixtatia.mbfa.android.domain.mock.vehicles;

import com.ixtatia.mbfa.android.application.services.vehicle.VehicleServiceImpl;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;

import java.util.ArrayList;
import java.util.List;

public final class MockVehicleService extends VehicleServiceImpl
{

	/**
	 * Static, so every instance shares the same list; the index order matters to getAllVehicles.
	 */
	private static List<VehicleVO> vehicles = new ArrayList<VehicleVO>();

	/**
	 * Matches the VIN of the first vehicle, so getActiveVehicle returns index 0 as long as the
	 * list is unchanged.
	 */
	private String selectedVin = "WDD1234ABC123";
	

	/**
	 * Only values 1 to 5 produce vehicles in getAllVehicles; any other value gives an empty list.
	 */
	private int vehicleCount = 0;

	static
	{
		vehicles.add(new VehicleVO("WDD1234ABC123", "Mein grüner Cla", "DD-666-12"));
		vehicles.add(new VehicleVO("WDD1234ABC888", null, "DD-123-12"));
		vehicles.add(new VehicleVO("WDD1234ABC333", "Mein brauner Cla", "DD-654-12"));
		vehicles.add(new VehicleVO("WDD1234ABC567", "Mein dunkelblauer Cla", "DD-123-12"));
		vehicles.add(new VehicleVO("WDD1690311K00791Y", "Mein dunkelblauer Cla", null));
	}

	public MockVehicleService(int vehicleCount)
	{
		// The parent's collaborators are passed as null; the two overridden methods never use
		// them.
		super(null, null, null, null);
		this.vehicleCount = vehicleCount;
	}

	
	@Override
	public final VehicleVO getActiveVehicle()
	{
		// look for matching VIN
		for (VehicleVO vo : vehicles)
		{
			// Searches all five vehicles, not just the slice from getAllVehicles, so with a count
			// of 1 the active vehicle (index 0) is not in the returned list.
			if (vo.vin.equals(selectedVin))
			{
				return vo;
			}
		}
		// if not found, return first VO
		return vehicles.get(0);
	}

	@Override
	public final List<VehicleVO> getAllVehicles()
	{
		List<VehicleVO> list = new ArrayList<VehicleVO>();

		// cases fall through on purpose: a count of n adds the last n vehicles
		switch (vehicleCount)
		{
			// Zero, negative values and counts above five land here and return an empty list; for
			// example, a count of 3 enters at case 3 and adds indices 2, 3 and 4.
			default:
				break;
			case 5:
				list.add(vehicles.get(0));
			case 4:
				list.add(vehicles.get(1));
			case 3:
				list.add(vehicles.get(2));
			case 2:
				list.add(vehicles.get(3));
			case 1:
				list.add(vehicles.get(4));
		}

		return list;
	}

}
