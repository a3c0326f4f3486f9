/*
 * Shows every vehicle from VehicleService as a swipeable page with a dot indicator, and opens on
 * the active vehicle's page. onCreate builds one VehicleChangeFragment per vehicle and flags a
 * vehicle as changed when its vin matches the active vin. It then gives that list to the pager
 * adapter. The list is kept so that onVehicleSelected, called by a fragment, can toggle each
 * page's current-vehicle marker before the activity closes itself after a short delay.
 */
package com.ixtatia.mbfa.android.ui.vehicle.change;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleChangeVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.TrackedActionBarActivity;
import com.ixtatia.mbfa.android.ui.common.view.ViewPagerIndicator;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_vehicle_change)
public class VehicleChangeActivity extends TrackedActionBarActivity implements VehicleSelectionListener
{

	@Inject
	private VehicleService vehicleService;

	@InjectView(R.id.viewpager)
	private ViewPager viewPager;

	@InjectView(R.id.viewpager_indicator)
	private ViewPagerIndicator viewPagerIndicator;

	@InjectView(R.id.toolbar_button_cancel)
	private Button cancelButton;

	private List<Fragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		VehicleChangePagerAdapter vchPagerAdapter = new VehicleChangePagerAdapter(
			getFragmentManager());

		fragments = new ArrayList<>();
		VehicleVO activeVehicle = vehicleService.getActiveVehicle();
		// This is null when there is no active vehicle, so no vin matches and changedPosition
		// stays -1.
		String activeVin = activeVehicle != null ? activeVehicle.vin : null;
		List<VehicleVO> vehicles = vehicleService.getAllVehicles();
		int changedPosition = -1;

		for (int i = 0; i < vehicles.size(); i++)
		{
			VehicleVO v = vehicles.get(i);
			// Each v.vin must be non-null here, while a null activeVin simply compares false.
			boolean vehicleChanged = v.vin.equals(activeVin);
			if (vehicleChanged)
			{
				changedPosition = i;
			}
			fragments.add(VehicleChangeFragment.newInstance(new VehicleChangeVO(v,
				vehicleChanged)));
		}

		// getCount and getItem read this list directly, so it must be assigned before setAdapter
		// below.
		vchPagerAdapter.fragments = fragments;

		viewPager.setPageMargin(
			(int) getResources().getDimension(R.dimen.vehicleChangeViewpagerMargin));
		// Turning off clipping lets pages draw into the pager's padding area next to the page
		// margin set above.
		viewPager.setClipToPadding(false);
		viewPager.setAdapter(vchPagerAdapter);

		viewPagerIndicator.createDots(vchPagerAdapter.getCount());

		// With -1, for example when no vehicle is active, the pager stays on page 0 and the
		// indicator keeps the state createDots gave it.
		if (changedPosition >= 0)
		{
			viewPager.setCurrentItem(changedPosition);
			viewPagerIndicator.setSelectedPosition(changedPosition);
		}

		// connect viewpager and indicator
		viewPager.addOnPageChangeListener(viewPagerIndicator);

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public final AppStateDetector.ActivityType getActivityType()
	{
		return AppStateDetector.ActivityType.DIAGNOSIS;
	}

	@Override
	public final void onVehicleSelected(String vin)
	{
		for (Fragment fragment : fragments)
		{
			VehicleChangeFragment vehicleChangeFragment = (VehicleChangeFragment) fragment;
			// vehicleChange is set only in the fragment's onViewCreated, so pages the pager has
			// not created yet are skipped.
			if (vehicleChangeFragment.vehicleChange != null)
			{
				vehicleChangeFragment.setCurrentVehicleVisible(
					vin.equals(vehicleChangeFragment.vehicleChange.vin));
			}
		}
		// Finishing is delayed by 500 ms, so the marker fade transitions get time to run first.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public final void run()
			{
				finish();
			}
		}, 500L);
	}
}
