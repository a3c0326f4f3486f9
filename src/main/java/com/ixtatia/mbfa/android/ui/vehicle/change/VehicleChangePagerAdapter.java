/*
 * Serves the activity's prebuilt fragment list to the ViewPager by position. The list must be
 * assigned before the adapter is attached, since getCount and getItem read it directly.
 */
package com.ixtatia.mbfa.android.ui.vehicle.change;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

public final class VehicleChangePagerAdapter extends FragmentPagerAdapter
{

	List<Fragment> fragments;

	public VehicleChangePagerAdapter(FragmentManager fragmentManager)
	{
		super(fragmentManager);
	}

	@Override
	public final Fragment getItem(int position)
	{
		Fragment fragment = fragments.get(position);
		return fragment;
	}

	@Override
	public final int getCount()
	{
		return fragments.size();
	}
}
