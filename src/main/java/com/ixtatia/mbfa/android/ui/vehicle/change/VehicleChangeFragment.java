/*
 * Renders one page of the vehicle-change pager: the name, vin, plate and thumbnail from the
 * VehicleChangeVO passed in its arguments, plus an OBD connection indicator. Tapping the empty
 * view passes the vin to UserService and reports it to the host activity, which must implement
 * VehicleSelectionListener. The indicator is refreshed on resume and whenever obdStateModel
 * notifies observers. The observer is registered only between onResume and onPause.
 */
package com.ixtatia.mbfa.android.ui.vehicle.change;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ObdConnectionStateChangedModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.VinModel;
import com.ixtatia.mbfa.android.domain.vehicle.HeaderVehicleValueVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleChangeVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.utils.TransitionUtils;
import com.ixtatia.mbfa.android.ui.common.utils.image.FrameworkImageLoader;
import com.ixtatia.mbfa.android.ui.vehicle.updater.ValueUpdater;
import com.ixtatia.mbfa.android.ui.vehicle.manage.VehicleManageConstants;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import roboguice.inject.InjectView;

public final class VehicleChangeFragment extends BaseFragment
{

	@InjectView(R.id.vehicle_name)
	private TextView nameText;

	@InjectView(R.id.vehicle_vin)
	private TextView vinText;

	@InjectView(R.id.vehicle_number_plate)
	private TextView numberPlateText;

	@InjectView(R.id.vehicle_thumbnail)
	ImageView thumbnailView;

	@InjectView(R.id.current_vehicle_indicator)
	private View currentVehicleIndicator;

	@InjectView(R.id.obd_indicator)
	private ImageView obdIndicator;

	@InjectView(R.id.obd_connection_info)
	private TextView obdConnectionInfo;

	@InjectView(android.R.id.empty)
	private View emptyView;

	@Inject
	private VehicleService vehicleService;

	@Inject
	UserService vehicleSelector;

	@Inject
	private DiagnosisService diagnosisService;

	@Inject
	private ConnectionModel diagnosisModel;

	@Inject
	private VinModel diagnosisSession;

	@Inject
	private ObdConnectionStateChangedModel obdStateModel;

	@Inject
	@Named("HeaderValueUpdater")
	private ValueUpdater headerValues;

	/**
	 * Package-private because VehicleChangeActivity reads it. It stays null until onViewCreated
	 * unpacks the arguments.
	 */
	VehicleChangeVO vehicleChange;

	/**
	 * Created in onViewCreated, added to obdStateModel in onResume and removed in onPause.
	 */
	private Observer stateObserver;

	public static VehicleChangeFragment newInstance(VehicleChangeVO vehicleChange)
	{
		VehicleChangeFragment fragment = new VehicleChangeFragment();
		Bundle bundle = new Bundle();
		// The key must match the one read back in onViewCreated. Arguments are restored when the
		// fragment is recreated, unlike plain fields.
		bundle.putParcelable("vehicleVO", vehicleChange);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		// attachToRoot is false because the pager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_vehicle_change, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Bundle parameters = getArguments();
		vehicleChange = parameters.getParcelable("vehicleVO");

		final VehicleChangeVO finalVehicle = vehicleChange;

		setCurrentVehicleVisible(finalVehicle.changed);
		vinText.setText(finalVehicle.vin);
		numberPlateText.setText(finalVehicle.plate);
		nameText.setText(finalVehicle.name);
		// Measured width and height are zero before layout, so image loading waits for the first
		// global layout pass to get the real size.
		thumbnailView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					FrameworkImageLoader.loadImage(finalVehicle.imagePath, thumbnailView,
						thumbnailView.getMeasuredWidth(), thumbnailView.getMeasuredHeight(),
						VehicleManageConstants.PLACEHOLDER_PICTURE_CAR_CHANGE);
					// Removing the listener makes the image load once; otherwise every later
					// layout pass would load it again.
					thumbnailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});

		// The cast to VehicleSelectionListener throws ClassCastException if the host activity does
		// not implement it.
		emptyView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				vehicleSelector.setLanguage(vehicleChange.vin);
				String vin = vehicleChange.vin;
				((VehicleSelectionListener) getActivity()).onVehicleSelected(vehicleChange.vin);
			}
		});

		stateObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object data)
			{
				// An Observable calls update on whatever thread notified it, so the view refresh
				// is posted to the main thread.
				UiThread.runOnMainThread(new Runnable()
				{
					@Override
					public final void run()
					{
						refreshObdState();
					}
				});
			}
		};
	}

	/**
	 * Uses the live connection flag and the last diagnosis timestamp only when the service reports
	 * this vehicle as the connected one. Otherwise it shows disconnected with no timestamp. The
	 * timestamp is also null while no diagnosis result exists yet.
	 */
	final void refreshObdState()
	{
		if (diagnosisService.isConnectedVehicle(vehicleChange))
		{
			boolean connected = diagnosisService.isConnected();
			DiagnosisResult diagnosisResult = diagnosisService.getDiagnosisState().getValue()
				.getResult();
			Date lastUpdate = diagnosisResult == null ? null : diagnosisResult.getTimestamp();

			updateObdIndicator(connected, lastUpdate);
		}
		else
		{
			updateObdIndicator(false, null);
		}
	}

	/**
	 * The activity calls this on every created page, so only the selected vehicle keeps its
	 * marker. Visibility is set after the fade call so the final state holds regardless of the
	 * transition.
	 */
	public final void setCurrentVehicleVisible(boolean isVisible)
	{
		if (isVisible)
		{
			TransitionUtils.fadeIn(currentVehicleIndicator);
			currentVehicleIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			TransitionUtils.fadeOut(currentVehicleIndicator);
			currentVehicleIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Feeds the state into the shared header updater, builds its items without an adapter and uses
	 * only the first one for its extra text. The icon and text color are replaced with this
	 * screen's selector resources.
	 */
	private void updateObdIndicator(boolean connected, Date timestamp)
	{
		headerValues.setData(connected, timestamp, null);
		HeaderVehicleValueVO headerVehicleValue = (HeaderVehicleValueVO) headerValues.buildItems(
			(RecyclerView.Adapter) null).get(0);
		headerVehicleValue.extraTextColor = ContextCompat.getColorStateList(obdIndicator.getContext(),
			R.color.vehicle_textcolor_form_selector);
		headerVehicleValue.indicator = R.drawable.vehicle_icon_connected_car_icon_form_selector;

		obdIndicator.setImageResource(headerVehicleValue.indicator);
		obdConnectionInfo.setText(headerVehicleValue.extra);
		obdConnectionInfo.setTextColor(headerVehicleValue.extraTextColor);
		// The activated flag selects which state of the selector drawable and color list is shown.
		obdIndicator.setActivated(connected);
		obdConnectionInfo.setActivated(connected);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Changes made while paused were not observed, so the indicator is refreshed right away.
		obdStateModel.addObserver(stateObserver);
		refreshObdState();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		// Stops updates to a paused view and releases the model's reference to this fragment's
		// observer.
		obdStateModel.deleteObserver(stateObserver);
	}
}
