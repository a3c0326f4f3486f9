/*
 * Drives the parked-car screen: it shows the active vehicle's stored point of interest (POI) on a
 * map, with its address, elapsed parking time, an optional end time with reminder, a note and a
 * photo thumbnail. On resume it loads the first POI for the active vehicle's VIN and derives a
 * localization state from it. Most view updates branch on that state. onPause undoes the listener
 * registrations, pending updates, dialogs and map markers that onResume and onMapReady set up.
 * Click listeners, observers, the handler and the periodic runnable are helper objects built with
 * this fragment. The static access$ methods expose private steps and state to other code.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.carlocator.PoiVO;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerDefinitionVO;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.TimePickerFragment;
import com.ixtatia.mbfa.android.ui.common.location.BaseMapFragment;
import com.ixtatia.mbfa.android.ui.common.location.MapController;
import com.ixtatia.mbfa.android.ui.common.search.DebouncedTextWatcher;
import com.ixtatia.mbfa.android.ui.common.utils.CollapsibleViewUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.common.view.LockableScrollView;
import com.ixtatia.mbfa.android.ui.common.view.SlidingContentView;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public final class CarlocatorFragment extends BaseMapFragment {
    @InjectView(R.id.carlocator_notice)
    private EditTextView noticeEditText;
    @Inject
    private UserService userService;

    @InjectView(R.id.mapContainer)
    private View mapContainer;
    @InjectView(R.id.btnFullscreen)
    private View fullscreenButton;

    /**
     * Read by both options-menu callbacks to enable the share item; only enableShare and
     * disableShare change it, and each also invalidates the menu so the new value is applied.
     */
    private boolean shareEnabled;

    /**
     * Vertical scroll offset captured in onPause, so the value outlasts the pause of the view.
     */
    int scrollPosition;
    /**
     * Set to true by access$5800 and consumed by the next onResume, which then only reopens the
     * parking image and skips the normal refresh.
     */
    boolean pendingRestore;

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The share item starts in whatever state shareEnabled currently holds, so a menu created
        // after a state change still matches it.
        inflater.inflate(R.menu.carlocator_share_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.action_share);
        if (menuItem != null) {
            menuItem.setEnabled(shareEnabled);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Runs again after every invalidateOptionsMenu call from enableShare or disableShare,
        // which keeps the item in step with the localization state.
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_share);
        if (menuItem != null) {
            menuItem.setEnabled(shareEnabled);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The share item is the only one handled here; its result comes from shareState, which
            // is false when there is no active vehicle or no current user.
            case R.id.action_share:
                return shareState();
            default:
                return true;
        }
    }

    /**
     * Shares the current POI location, if there is one.
     *
     * @return false if there is no active vehicle or no current user
     */
    private boolean shareState() {

        // Both the vehicle display name and the user name go into the share text, so nothing is
        // sent unless both objects exist.
        if (vehicleService.getActiveVehicle() == null) {
            return false;
        }
        if (userService.getCurrentUser() == null) {
            return false;
        }

        String vehicleName = vehicleService.getActiveVehicle().getDisplayName();
        String name = userService.getCurrentUser().getName();
        Context context = getActivity();

        // With no POI nothing is shared, but the method still returns true, so the menu selection
        // counts as handled.
        if (poi != null) {
            // The place URL is formed from latitude and longitude joined by a plus sign, in that
            // order; for example, 48.1 and 11.5 end the URL with 48.1+11.5.
            String url =
                    String.format("https://www.google.com/maps/place/%s+%s", poi.latitude, poi.longitude);
            String address;
            // When a street line exists, the text reads "street, postal code city - URL";
            // otherwise the bare URL is sent.
            if (!CompareUtils.isBlank(poi.addressLine)) {
                address = poi.addressLine + ", " + poi.postalCode + " " + poi.city + " - " + url;
            } else {
                address = url;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(
                    R.string.carlocatorLocationShareContentTitle, vehicleName));
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(
                    R.string.carlocatorLocationShareContentText, name,
                    vehicleName, address));
            intent.setType("text/plain");
            // Wrapping the intent in a chooser lets the user pick the receiving app every time,
            // with the localized chooser title.
            context.startActivity(Intent
                    .createChooser(intent,
                            context.getString(R.string.commonChooserShareTo)));
        }
        return true;
    }

    /**
     * UI Elements
     */

    @InjectView(R.id.scrollview) LockableScrollView scrollView;

    /**
     * Holds the location details; the localization states open or close it.
     */
    @InjectView(R.id.carlocator_sliding_content_view_location) private SlidingContentView locationSlidingView;

    /**
     * Reminder panel; the open and close callbacks registered in onViewCreated react to it, and
     * disableInputs and enableInputs toggle it.
     */
    @InjectView(R.id.carlocator_sliding_content_view_reminder) SlidingContentView reminderSlidingView;
    @InjectView(R.id.carlocator_item_location) private CarlocatorItemView locationItem;
    @InjectView(R.id.carlocator_item_duration) private CarlocatorItemView durationItem;

    /**
     * Shows the remaining parking time or the ended state, as set by updateReminderTitle.
     */
    @InjectView(R.id.carlocator_item_reminder) CarlocatorItemView reminderItem;
    @InjectView(R.id.carlocator_button_search) private Button searchButton;
    @InjectView(R.id.carlocator_button_navigate) private Button navigateButton;
    @InjectView(R.id.carlocator_button_reminder) private Button reminderButton;
    @InjectView(R.id.carlocator_button_cancel) private Button cancelButton;
    @InjectView(R.id.carlocator_button_save) private Button saveButton;

    @InjectView(R.id.carlocator_text_reminder_interval) private TextView reminderIntervalText;
    @InjectView(R.id.carlocator_reminder_item_child_time_until) private RelativeLayout timeUntilLayout;
    @InjectView(R.id.carlocator_reminder_item_child_reminder_interval) private RelativeLayout reminderIntervalLayout;
    @InjectView(R.id.thumbnail_container) private View thumbnailContainer;
    @InjectView(R.id.thumbnail) private ImageView thumbnail;
    @InjectView(R.id.carlocator_text_time_until) private TextView timeUntilText;

    /**
     * Source of the stored POIs, the observer registration, reminder rescheduling and the reminder
     * interval kept through getMaxPoiCount and setMaxPoiCount.
     */
    @Inject CarlocatorService carlocatorService;
    /**
     * Its diagnosis state notifier receives trackingCallback between onResume and onPause.
     */
    @Inject DiagnosisService trackingService;
    @Inject VehicleService vehicleService;

    /**
     * Controller Variables
     */

    @Inject AppSettings settings;
    @Inject
    EventCodeModel diagnosisModel;
    /**
     * Created in onViewCreated so that onResume and onPause add and remove the same instance.
     */
    private Listenable trackingCallback;
    /**
     * Same instance is registered with and unregistered from carlocatorService, which is why it is
     * stored instead of being created per resume.
     */
    private Observer locationObserver;
    /**
     * Kept so that onPause can dismiss a time picker that is still open.
     */
    TimePickerFragment timePickerDialog;
    /**
     * Kept so that onPause can dismiss an open dialog, such as the reminder interval picker that
     * access$12500 builds.
     */
    AlertDialog alertDialog;
    /**
     * -1 in reminderHour or reminderMinute means no reminder time was chosen; updateReminderButton
     * compares these against the POI end time.
     */
    int reminderHour = -1;
    int reminderMinute = -1;

    /**
     * Current screen state, derived in loadPoi or forced to DISABLED when localization is off;
     * updateLocalizationUi and updateMapInteraction both branch on it.
     */
    CarlocatorUIState.Localization localization;

    /**
     * Local Storage
     */
    PoiVO poi;

    /**
     * -1 marks that no refresh has run yet; scheduleUpdate resets it before restarting the update
     * runnable.
     */
    long refreshTime = -1L;

    /**
     * Handler
     */
    final Handler handler = new CarlocatorHandler(this);
    /**
     * Posted by scheduleUpdate and removed in onPause, so no update runs while the fragment is
     * paused.
     */
    private final Runnable updateRunnable = new ParkingTimeUpdateRunnable(this);

    /**
     * Lifecycle
     */

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attaching is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_carlocator, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onCreate turns the options menu off, but it runs before this method, so once the view
        // exists the menu is enabled.
        setHasOptionsMenu(true);

        // Every listener below is created with this fragment, so all of them act on this
        // instance's fields.
        cancelButton.setOnClickListener(new CancelPoiClickListener(this));
        saveButton.setOnClickListener(new SavePoiClickListener(this));
        locationItem.setInfoActionCallback(new LocationInfoActionCallback(this));
        timeUntilLayout.setOnClickListener(new ReminderTimeClickListener(this));
        reminderIntervalLayout.setOnClickListener(new ReminderIntervalClickListener(this));
        reminderSlidingView.setOnContentViewOpenedCallback(new ReminderSlideOpenedListener(this));
        reminderSlidingView.setOnContentViewClosedCallback(new ReminderSlideClosedListener(this));
        searchButton.setOnClickListener(new RetrieveAddressClickListener(this));
        thumbnailContainer.setOnClickListener(new ParkingImageClickListener(this));
        navigateButton.setOnClickListener(new NavigateToPoiClickListener(this));

        trackingCallback = new TrackingStateListener(this);
        locationObserver = new PoiChangeObserver(this);

        // The notice text reaches PoiNoticeListener only through the debounced watcher, not on
        // every keystroke.
        DebouncedTextWatcher noticeWatcher = new DebouncedTextWatcher();
        noticeWatcher.listener = new PoiNoticeListener(this);
        noticeEditText.addTextWatcher(noticeWatcher);

        // The duration row shows elapsed time only and takes no taps.
        durationItem.setClickable(false);

        // Attached once per view; the listener is called on every global layout of the scroll
        // view.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new RestoreScrollLayoutListener(this));
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overridden later by onViewCreated, which turns the menu back on.
        setHasOptionsMenu(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A pending restore makes this resume skip the registrations, marker refresh and state
        // reload below and only reopen the parking image.
        if (pendingRestore) {
            openParkingImage();
            pendingRestore = false;
        } else {
            // With localization on, the base class is allowed to deliver location updates; with it
            // off, the state is fixed to DISABLED at once.
            if (settings.isCarlocatorLocalizationEnabled()) {
                locationUpdatesEnabled = true;
            } else {
                localization = CarlocatorUIState.Localization.DISABLED;
            }

            trackingService.getDiagnosisState().getNotifier().addListener(trackingCallback);
            // Registered here and removed in onPause, so POI changes are only observed while the
            // fragment is in the foreground.
            carlocatorService.registerObserver(locationObserver);

            // Rebuilt on each resume and handed to the inherited location field.
            locationCallback = new LocationAvailableCallback(this);
            updateSearchButtonState();
            scheduleUpdate();
            // loadPoi must run before the marker, view, thumbnail and end-time steps below,
            // because all of them read poi and localization.
            loadPoi();
            // loadPoi always overwrites localization, so DISABLED has to be set again here when
            // localization is off.
            if (!settings.isCarlocatorLocalizationEnabled()) {
                localization = CarlocatorUIState.Localization.DISABLED;
            }
            // Does nothing until the map is ready; onMapReady repeats the call for that case.
            updateMapMarkers(null, true);

            // The notice box is cleared only when it is enabled; updateViews may then refill it
            // from the POI notice.
            if (noticeEditText.isEnabled()) {
                noticeEditText.setText("");
            }

            updateViews();
            updateThumbnail();

            // Writes the current interval back unchanged and refreshes the interval label from it.
            saveReminderInterval(carlocatorService.getMaxPoiCount());
            int h = -1;
            int m = -1;
            // Hour and minute stay -1 without an end time, which makes updateParkingTime show the
            // prompt to choose an end time.
            if (poi != null && poi.endTime != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(poi.endTime);
                h = cal.get(Calendar.HOUR_OF_DAY);
                m = cal.get(Calendar.MINUTE);
            }
            updateParkingTime(h, m);

            startAddressLookup();

            AnalyticsTracker.trackPage(getActivity(), "park_find:overview");

            // The toggle listener is attached on each resume and cleared in onPause.
            fullscreenButton.setOnClickListener(CollapsibleViewUtils.createToggleListener(
                    getActivity(),
                    fullscreenButton,
                    scrollView,
                    mapContainer,
                    R.dimen.carlocatorMapHeight));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // These removals mirror the registrations in onResume.
        trackingService.getDiagnosisState().getNotifier().removeListener(trackingCallback);
        carlocatorService.unregisterObserver(locationObserver);
        handler.removeCallbacks(updateRunnable);
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // remove all markers from the map
        if (mapController != null) {
            // The iterator's remove drops each entry while looping, without a
            // ConcurrentModificationException, after the matching marker is taken off the map.
            Iterator<Map.Entry<String, MarkerDefinitionVO>> iterator = mapController.markers.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                iterator.next().getValue().marker.remove();
                iterator.remove();
            }
        }
        scrollPosition = scrollView.getScrollY();
        fullscreenButton.setOnClickListener(null);
    }

    final void updateSearchButtonState() {
        // With localization off, searching is always possible; with it on, the button waits until
        // the base class has a location.
        if (!settings.isCarlocatorLocalizationEnabled()) {
            searchButton.setEnabled(true);
        } else if (location != null) {
            searchButton.setEnabled(true);
        } else {
            searchButton.setEnabled(false);
        }
    }

    final boolean startAddressLookup() {
        // A lookup starts only when localization is on, a POI exists, its coordinates are valid
        // and it has no street line yet; the result tells the caller whether the task was started.
        if (settings.isCarlocatorLocalizationEnabled() && poi != null
                && !LocationUtils.isInvalidCoordinate(poi.latitude, poi.longitude)
                && CompareUtils.isBlank(poi.addressLine)) {
            // get address from current POI
            new CreatePoiAndRetrieveAddressTask(getActivity().getApplicationContext(),
                    this, poi.latitude, poi.longitude).execute();
            return true;
        }
        return false;
    }

    private void updateParkingTime(int h, int m) {
        // Either value being -1 means no end time; for example, 7 and 5 are shown as 07:05 inside
        // the localized "until" text.
        if (h == -1 || m == -1) {
            timeUntilText.setText(R.string.carlocatorTextChooceParkingEndTime);
        } else {
            String time = String.format("%02d:%02d", h, m);
            timeUntilText.setText(String.format(getResources()
                    .getString(R.string.carlocatorTextParkingTimeUntilTime), time));
        }
    }

    final void openParkingImage() {
        // The checks run in order: there must be a POI, then an image or an enabled camera
        // setting, then the permission call.
        if (poi == null) {
            new CustomDialog(getActivity())
                    .configureWithTitleRes(CustomDialog.State.ERROR, R.string.carlocatorNotificationCreatePOIFirst)
                    .show();
        } else if (CompareUtils.isBlank(poi.imagePath)
                && !settings.toggleFlag(R.string.prefkeySettingCamera, false)) {
            new CustomDialog(getActivity())
                    .showCameraDeniedError()
                    .show();
        } else if (!PermissionUtils
                .requestPermissionsFromFragment(this, 2351,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Bundle arguments = new Bundle();

            // The flag is added only when the POI has no image yet.
            if (CompareUtils.isBlank(poi.imagePath)) {
                arguments.putBoolean("KEY_STARTED_FROM_CARLOCATOR", true);
            }
            ((NavigationView) getActivity()).getNavigationManager().navigate(NavigationService.Action.PARKING_IMAGE,
                    arguments,
                    false,
                    true
            );
        }
    }

    /**
     * Map Callback Controller
     */

    @Override
    public final void onMapReady(final GoogleMap map) {

        // Returns early when the map callback arrives after the fragment is detached, since
        // resources and the activity are needed below.
        if (!isAdded()) {
            return;
        }

        // The default coordinates come from string resources and are parsed as doubles, so they
        // must be plain decimal numbers.
        String default_latitude = getString(R.string.carlocatorDefaultLocationLatitude);
        String default_longitude = getString(R.string.carlocatorDefaultLocationLongitude);
        // The default position is set before the base class sets up the map.
        setPosition(Double.parseDouble(default_latitude), Double.parseDouble(default_longitude));
        super.onMapReady(map);
        super.disableScrollOnMapTouch(scrollView);

        // Long clicks are routed to access$8800 through MapLongClickListener.
        mapController.map.setOnMapLongClickListener(new MapLongClickListener(this));

        // Draws the POI marker now that the map is ready; if onResume ran first, its own call
        // returned early.
        updateMapMarkers(null, true);

        mapController.map.setOnMarkerClickListener(new IgnoreMarkerClickListener(this));

        initMyLocationButton();
        updateMapInteraction();

        fullscreenButton.setVisibility(View.VISIBLE);
    }

    private void initMyLocationButton() {
        // The my-location layer needs fine location permission and a ready map; without either the
        // method does nothing.
        if (PermissionUtils.hasPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            if (mapController.mapReady) {
                boolean locationEnabled = settings.isCarlocatorLocalizationEnabled();
                new StringBuilder("initMyLocationButton# trackingEnabled=")
                        .append(settings.isCarlocatorLocalizationEnabled()).append(".");
                try {
                    // The layer follows the localization setting, so turning localization off also
                    // hides it.
                    mapController.map.setMyLocationEnabled(locationEnabled);
                } catch (SecurityException e) {
                    // ignored, the location layer stays off
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
            @NonNull final int[] grantResults) {
        switch (requestCode) {
            // For this request code, the fine location permission decides whether the my-location
            // layer is set up again.
            case 2346: {
                Activity activity = getActivity();
                String[] requiredPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                new StringBuilder("permissionsGranted# permissions=").append(Arrays.toString(permissions))
                        .append(", grantResults=").append(Arrays.toString(grantResults))
                        .append(", requiredPermissions=").append(Arrays.toString(requiredPermissions));
                // Pairs each permission with the result at the same index, so the lookup below
                // works in any order.
                Map<String, Integer> results = new HashMap<>();
                for (int index = 0; index < permissions.length; index++) {
                    results.put(permissions[index], grantResults[index]);
                }
                boolean granted = true;
                for (String permission : requiredPermissions) {
                    Integer result = results.get(permission);
                    // If the required permission is missing from this result, the current grant
                    // state decides instead.
                    if (result == null) {
                        // not part of this result, check the current state instead
                        granted = PermissionUtils.hasPermission(activity, permission);
                        break;
                    }
                    // 0 is PackageManager.PERMISSION_GRANTED; any other value counts as denied.
                    if (result.intValue() != 0) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    initMyLocationButton();
                }
                break;
            }
            case 2351:
                // The camera request is handled fully by the callback and returns before the
                // superclass call.
                PermissionUtils.handlePermissionResult(permissions, grantResults, new CameraPermissionCallback(this));
                return;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Helper function for updating the map
     */

    private void updateMapMarkers(List<MarkerVO> markers, boolean zoomToIfDisjunct) {
        // Uses a local copy of the inherited controller so the null check and later use see the
        // same object.
        MapController mapController = this.mapController;
        if (mapController == null || !mapController.mapReady) {
            return;
        }

        List<MarkerVO> markerList = new ArrayList<>();
        // A POI with valid coordinates becomes a marker identified by its vehicle id; otherwise
        // old markers are cleared and the map moves to its default view.
        if (poi != null && !LocationUtils.isInvalidCoordinate(poi.latitude, poi.longitude)) {
            MarkerVO poiMarker = new MarkerVO(
                    poi.longitude, poi.latitude, ("" + poi.vehicleId));
            markerList.add(poiMarker);
        } else {
            mapController.clearMarkers();
            mapController.moveToDefault(getActivity());
        }

        // Extra markers, such as a long-click position, are added after the POI marker.
        if (markers != null) {
            for (MarkerVO m : markers) {
                markerList.add(m);
            }
        }
        // add all markers
        if (poi != null || !markerList.isEmpty()) {
            mapController.addMarkers(mapFragment, markerList, zoomToIfDisjunct);
        }
    }

    /**
     * UI Controller
     */

    public final void loadPoi() {
        // Without an active vehicle a null VIN is passed to the service.
        VehicleVO active = vehicleService.getActiveVehicle();
        List<PoiVO> vehicles = carlocatorService.getPoisForVin(active == null ? null : active.vin);
        // Only the first POI of the returned list is used; a null or empty list means no POI.
        poi = vehicles != null && !vehicles.isEmpty() ? vehicles.get(0) : null;
        // States are chosen in order: no POI, then invalid coordinates, then blank street line,
        // else a full POI.
        if (poi == null) {
            localization = CarlocatorUIState.Localization.NO_POI;
        } else if (LocationUtils.isInvalidCoordinate(poi.latitude, poi.longitude)) {
            localization = CarlocatorUIState.Localization.NO_LOCATION;
        } else if (CompareUtils.isBlank(poi.addressLine)) {
            localization = CarlocatorUIState.Localization.NO_ADDRESS;
        } else {
            localization = CarlocatorUIState.Localization.POI;
        }
    }

    final void updateViews() {
        // Skipped when the fragment is detached, because all three updates need resources or the
        // activity.
        if (isAdded()) {
            updateLocalizationUi();
            updateDurationTitle();
            updateReminderTitle();
            // Replaces the text only when it differs from the stored notice, and keeps the typed
            // text when the POI has no notice.
            if (poi != null && !noticeEditText.getText().equals(poi.notice)) {
                noticeEditText.setText(poi.notice != null ? poi.notice : noticeEditText.getText());
            }
        }
    }

    /**
     * used to allow map interaction for a few states
     */
    private void updateMapInteraction() {
        // Without localization the map is always interactive; with it, only a POI with
        // coordinates, whether or not its address is known, allows interaction.
        if (mapController != null) {
            if (!settings.isCarlocatorLocalizationEnabled()) {
                mapController.interactionEnabled = true;
            } else {
                switch (localization) {
                    case NO_ADDRESS:
                        mapController.interactionEnabled = true;
                        break;
                    case POI:
                        mapController.interactionEnabled = true;
                        break;
                    default:
                        mapController.interactionEnabled = false;
                        break;
                }
            }
        }

    }

    /**
     * Updates the location item and the buttons for the current localization state
     */
    final void updateLocalizationUi() {
        switch (localization) {
            // Coordinates exist but the address does not: the button offers an address lookup, and
            // navigation and sharing stay available.
            case NO_ADDRESS:
                locationItem.setSubtitle(R.string.carlocatorTextLocation);
                updateSearchButtonState();
                locationItem.setProgressVisible(false);
                locationItem.setInfoActionVisible(false);
                navigateButton.setVisibility(View.VISIBLE);
                searchButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.actionbutton_background_selector));
                searchButton.setVisibility(View.VISIBLE);
                locationItem.setTitle(R.string.carlocatorTextErrorNoAddress);
                searchButton.setText(R.string.carlocatorButtonRetrieveAddress);
                cancelButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                if (!locationSlidingView.opened) {
                    locationSlidingView.openContent(true);
                }
                enableInputs();
                updateMapInteraction();
                enableShare();
                break;
            // Complete POI: shows its address, closes the detail panel and enables every input and
            // sharing.
            case POI:
                navigateButton.setVisibility(View.VISIBLE);
                showPoiAddress();
                locationItem.setProgressVisible(false);
                locationItem.setInfoActionVisible(true);
                locationSlidingView.closeContent(false);
                cancelButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                searchButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.actionbutton_background_selector));
                searchButton.setEnabled(true);
                searchButton.setVisibility(View.VISIBLE);
                enableInputs();
                updateMapInteraction();
                enableShare();
                break;
            // Localization is off: location controls are hidden, and inputs stay usable only when
            // a POI already exists.
            case DISABLED:
                locationItem.setTitle(R.string.carlocatorTextLocalizationDisabled);
                locationItem.setSubtitle(R.string.carlocatorTextLocation);
                searchButton.setVisibility(View.GONE);
                locationItem.setInfoActionVisible(false);
                locationItem.setEnabled(false);
                navigateButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                if (poi == null) {
                    disableInputs();
                } else {
                    enableInputs();
                }
                updateMapInteraction();
                disableShare();
                break;
            // No POI: the button offers locating, all inputs are disabled and sharing is off.
            case NO_POI:
                locationItem.setSubtitle(R.string.carlocatorTextLocation);
                updateSearchButtonState();
                locationItem.setProgressVisible(false);
                locationItem.setInfoActionVisible(false);
                navigateButton.setVisibility(View.GONE);
                searchButton.setBackground(
                        ContextCompat.getDrawable(getActivity(), R.drawable.actionbutton_background_selector));
                searchButton.setVisibility(View.VISIBLE);
                locationItem.setTitle(R.string.carlocatorTextErrorNoLocation);
                searchButton.setText(R.string.carlocatorButtonLocate);
                cancelButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                if (!locationSlidingView.opened) {
                    locationSlidingView.openContent(true);
                }
                disableInputs();
                updateMapInteraction();
                disableShare();
                break;
            // A POI exists without valid coordinates: like NO_POI but inputs stay enabled, since
            // the POI can still take a note, photo or reminder.
            case NO_LOCATION:
                locationItem.setSubtitle(R.string.carlocatorTextLocation);
                updateSearchButtonState();
                locationItem.setProgressVisible(false);
                locationItem.setInfoActionVisible(false);
                navigateButton.setVisibility(View.GONE);
                searchButton.setBackground(ContextCompat
                        .getDrawable(getActivity(), R.drawable.actionbutton_background_selector));
                searchButton.setVisibility(View.VISIBLE);
                locationItem.setTitle(R.string.carlocatorTextErrorNoLocation);
                searchButton.setText(R.string.carlocatorButtonLocate);
                cancelButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                if (!locationSlidingView.opened) {
                    locationSlidingView.openContent(true);
                }
                enableInputs();
                updateMapInteraction();
                disableShare();
                break;
            // Lookup running: a progress indicator is shown and the search button is disabled with
            // the info background; sharing and inputs keep their current state.
            case PROGRESS:
                navigateButton.setVisibility(View.GONE);
                locationItem.setTitle(R.string.carlocatorTextFindingAddress);
                locationItem.setSubtitle(R.string.carlocatorTextLocation);
                locationItem.setProgressVisible(true);
                locationItem.setInfoActionVisible(false);
                searchButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.infobutton_background_selector));
                searchButton.setEnabled(false);
                searchButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                if (!locationSlidingView.opened) {
                    locationSlidingView.closeContent(true);
                }
                updateMapInteraction();
                break;
            // A new position waits for confirmation: only cancel and save are shown, and sharing
            // is off.
            case UPDATE:
                navigateButton.setVisibility(View.GONE);
                showPoiAddress();
                locationItem.setProgressVisible(false);
                locationItem.setInfoActionVisible(false);
                if (!locationSlidingView.opened) {
                    locationSlidingView.openContent(true);
                }
                cancelButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                updateMapInteraction();
                disableShare();
                break;
            default:
                break;
        }
    }

    private void enableShare() {
        shareEnabled = true;
        // Forces the menu to be rebuilt so onPrepareOptionsMenu applies the new flag.
        getActivity().invalidateOptionsMenu();
    }

    private void disableShare() {
        shareEnabled = false;
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Address Text
     */

    private void showPoiAddress() {
        // Needs a non-null poi; a null street line shows the no-address text instead.
        String address = poi.addressLine == null ?
                getString(R.string.carlocatorTextErrorNoAddress) : poi.addressLine;
        locationItem.setTitle(address);
        // Joins postal code and city with a space, using an empty code or the location label when
        // one is missing; for example, 12345 and no city give "12345 " followed by that label.
        String nred = String.format("%s %s", poi.postalCode == null ? "" : poi.postalCode,
                poi.city == null ? getString(R.string.carlocatorTextLocation) : poi.city);
        locationItem.setSubtitle(nred);
    }

    /**
     * duration part in the header
     */

    final void updateDurationTitle() {
        // A dash stands in for the duration when there is no POI.
        if (poi == null) {
            durationItem.setTitle("-");
        } else {

            Calendar nowTime = GregorianCalendar.getInstance();
            // Elapsed time runs from the POI start time to now.
            long duration = DateUtils.millisBetween(poi.startTime, nowTime.getTime());
            durationItem.setTitle(DateUtils.formatDuration(getActivity(), duration));
        }
    }

    /**
     * Updates the Remaining Parking Time title
     */

    final void updateReminderTitle() {
        // Without an end time the reminder title and button are left unchanged.
        if (poi == null || poi.endTime == null) {
            return;
        }

        Calendar endTime = GregorianCalendar.getInstance();
        endTime.setTime(poi.endTime);
        int reminderH = endTime.get(Calendar.HOUR_OF_DAY);
        int reminderM = endTime.get(Calendar.MINUTE);

        // Holds the end time as HH:mm inside the "until" text; it is used in both branches below.
        String stoppedTime = getResources()
                .getString(R.string.carlocatorTextParkingTimeUntilTime,
                        String.format("%02d:%02d", reminderH, reminderM));

        // check if is stopped Parking
        boolean isStopped = false;

        Date date = poi.endTime;
        if (date != null) {
            GregorianCalendar.getInstance().setTime(date);
            Date now = Calendar.getInstance().getTime();
            // The end time has passed once now lies after it; for example, an end of 18:00 checked
            // at 18:05 counts as ended.
            isStopped = now.after(date);
        }

        if (isStopped) {
            String format = getResources().getString(R.string.carlocatorTextRemainingParkingTimeEnd,
                    stoppedTime);

            reminderItem.setTitle(format);
            // An ended parking time resets the reminder, which also clears the scheduled reminder
            // in the service.
            updateReminderButton(CarlocatorUIState.ReminderButton.RESET, false);
        } else {
            // Remaining time runs from now to the end time and is added to the title after the end
            // time.
            long remainingMillis = DateUtils.millisBetween(
                    Calendar.getInstance().getTime(), poi.endTime);

            String format = getResources().getString(
                            R.string.carlocatorTextRemainingParkingTimePlus, stoppedTime,
                            DateUtils.formatDuration(getActivity(), remainingMillis));

            reminderItem.setTitle(format);
            updateReminderButton(CarlocatorUIState.ReminderButton.STOP_TIMER, false);
        }
    }

    /**
     * @param delay      in milliseconds
     * @param extraBooks list of extra booleans to be added
     */
    public final void sendDelayedMessage(long delay, String... extraBooks) {
        // Each name given becomes a boolean extra set to true, so the handler can check which
        // flags are present.
        Bundle data = new Bundle();
        for (String flag : extraBooks) {
            data.putBoolean(flag, true);
        }
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.setData(data);
            // Delivered to CarlocatorHandler after the given number of milliseconds.
            handler.sendMessageDelayed(msg, delay);
        }

    }

    private void updateReminderButton(CarlocatorUIState.ReminderButton state, boolean force) {
        // Stays 0 when there is no POI end time, so the STOP_TIMER check below then passes.
        int compareResult = 0;

        switch (state) {
            case STOP_TIMER:
                // Without force, the button switches to stop only when the chosen reminder time is
                // not earlier than the end time truncated to the minute; with reminderHour 17 and
                // an end of 18:00 the result is negative and nothing changes.
                if (!force) {
                    if (poi != null && poi.endTime != null) {
                        Calendar time = DateUtils
                                .timeOfDay(Integer.valueOf(reminderHour), Integer.valueOf(reminderMinute));
                        Calendar end = Calendar.getInstance();
                        end.setTime(poi.endTime);
                        end.set(Calendar.SECOND, 0);
                        end.set(Calendar.MILLISECOND, 0);
                        compareResult = time.compareTo(end);
                    }
                    if (compareResult < 0) {
                        return;
                    }
                }
                reminderButton.setEnabled(true);
                reminderButton.setText(R.string.carlocatorButtonStopTimer);
                reminderButton.setOnClickListener(new StopTimerClickListener(this));
                return;
            // Disabled returns before the shared code below, so no click listener is attached.
            case DISABLED:
                reminderButton.setEnabled(false);
                reminderButton.setText(R.string.carlocatorButtonStartTimer);
                return;
            case START_TIMER:
                reminderButton.setText(R.string.carlocatorButtonStartTimer);
                break;
            case UPDATE_TIMER:
                reminderButton.setText(R.string.carlocatorButtonUpdateTimer);
                break;
            // Reset clears the scheduled reminder, shows the choose-end-time prompt and sets the
            // button to start through the START_TIMER case.
            case RESET:
                if (poi != null) {
                    carlocatorService.rescheduleReminder(poi.id, (Date) null);
                }
                updateParkingTime(-1, -1);
                updateReminderButton(CarlocatorUIState.ReminderButton.START_TIMER, false);
                break;
            default:
                break;
        }
        // START_TIMER, UPDATE_TIMER and RESET reach this point: the button is enabled and a start
        // listener replaces any stop listener.
        reminderButton.setEnabled(true);
        reminderButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.actionbutton_background_selector));
        reminderButton.setOnClickListener(new StartTimerClickListener(this));

    }

    private void saveReminderInterval(int minutes) {
        // Stores the interval in minutes through setMaxPoiCount; access$12500 reads the same value
        // back with getMaxPoiCount to preset its picker.
        carlocatorService.setMaxPoiCount(minutes);

        String reminderTime;
        reminderTime = getResources().getString(R.string.carlocatorReminderTime, Integer.valueOf(minutes));
        reminderIntervalText.setText(reminderTime);
    }

    final void updateThumbnail() {
        if (poi != null && !CompareUtils.isBlank(poi.imagePath)) {
            // Loads the POI image at 290 by 240 with the given extra arguments.
            ImageLoader.loadImage(thumbnail, poi.imagePath, 290, 240, -1);
        } else {
            // clear the thumbnail if no image is set
            if (thumbnail.getDrawable() != null) {
                ImageLoader.clearImage(thumbnail);
            }
        }
    }

    /**
     * disables all user actions
     */
    private void disableInputs() {
        // Each view is null-checked and changed only when its enabled state differs.
        if (reminderSlidingView != null && reminderSlidingView.isEnabled()) {
            reminderSlidingView.setEnabled(false);
        }
        if (thumbnailContainer != null && thumbnailContainer.isEnabled()) {
            thumbnailContainer.setEnabled(false);
        }
        if (noticeEditText != null && noticeEditText.isEnabled()) {
            noticeEditText.setEnabled(false);
        }
    }

    /**
     * enables all user actions
     */
    private void enableInputs() {
        // Mirror of disableInputs: each view is enabled only when it is currently disabled.
        if (reminderSlidingView != null && !reminderSlidingView.isEnabled()) {
            reminderSlidingView.setEnabled(true);
        }
        if (thumbnailContainer != null && !thumbnailContainer.isEnabled()) {
            thumbnailContainer.setEnabled(true);
        }

        if (noticeEditText != null && !noticeEditText.isEnabled()) {
            noticeEditText.setEnabled(true);
        }
    }

    /**
     * Restarts the update runnable
     */
    final void scheduleUpdate() {
        // Resetting refreshTime and removing the queued runnable before posting keeps exactly one
        // copy queued and runs it right away.
        refreshTime = -1L;
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    /**
     * Sets pendingRestore so the next onResume reopens the parking image instead of refreshing; it
     * always returns true.
     */
    static boolean access$5800(CarlocatorFragment fragment) {
        fragment.pendingRestore = true;
        return true;
    }

    static void access$8500(CarlocatorFragment fragment, int h, int m) {
        fragment.updateParkingTime(h, m);
    }

    /**
     * Non-forced variant, so STOP_TIMER may be ignored when the chosen time is earlier than the
     * end time.
     */
    static void access$8700(CarlocatorFragment fragment, CarlocatorUIState.ReminderButton button) {
        fragment.updateReminderButton(button, false);
    }

    /**
     * Handles a long click on the map.
     */
    static void access$8800(CarlocatorFragment fragment, LatLng latLng) {
        // With localization off the user places the car by hand, so a POI is created from the
        // current time and the active vehicle's id if none exists yet.
        if (!fragment.settings.isCarlocatorLocalizationEnabled()) {
            if (fragment.poi == null) {
                if (fragment.vehicleService.getActiveVehicle() == null) {
                    return;
                }
                fragment.poi = new PoiVO(new Date(), fragment.vehicleService.getActiveVehicle().id);
            }
            List<MarkerVO> markers = new ArrayList<>();
            // A POI already stored in the service is not moved; the click only adds a separate
            // marker keyed "longitude:latitude", for example 11.5 and 48.1 give "11.5:48.1".
            if (fragment.carlocatorService.hasPoi(fragment.poi.id)) {
                markers.add(new MarkerVO(Double.valueOf(latLng.longitude),
                        Double.valueOf(latLng.latitude), latLng.longitude + ":" + latLng.latitude));
            } else {
                // An unstored POI takes the clicked coordinates directly, and old markers are
                // cleared before redrawing.
                fragment.poi.longitude = latLng.longitude;
                fragment.poi.latitude = latLng.latitude;
                fragment.mapController.clearMarkers();
            }
            // No zoom here, so the camera stays where the user long-clicked.
            fragment.updateMapMarkers(markers, false);
            new UpdatePoiUiTask(fragment, fragment.poi, latLng).execute();
        } else {
            // With localization on, the click only adds a marker at that point and hands the point
            // to the task, leaving poi untouched.
            List<MarkerVO> markers = new ArrayList<>();
            markers.add(new MarkerVO(Double.valueOf(latLng.longitude),
                    Double.valueOf(latLng.latitude), latLng.longitude + ":" + latLng.latitude));
            fragment.updateMapMarkers(markers, false);
            new UpdatePoiUiTask(fragment, fragment.poi, latLng).execute();
        }
    }

    /**
     * Milliseconds since the POI start, or 0 without a POI or start time; for example, a start 30
     * minutes ago gives 1,800,000.
     */
    static long access$9100(CarlocatorFragment fragment) {
        if (fragment.poi != null) {
            Calendar now = Calendar.getInstance();
            if (fragment.poi.startTime != null) {
                return now.getTime().getTime() - fragment.poi.startTime.getTime();
            }
        }
        return 0L;
    }

    /**
     * Forced variant: STOP_TIMER is applied without comparing the reminder time to the end time.
     */
    static void access$9200(CarlocatorFragment fragment, CarlocatorUIState.ReminderButton button) {
        fragment.updateReminderButton(button, true);
    }

    /**
     * Measured from the end time when one exists, so the value is negative before the end; for
     * example, 15 minutes before it gives -900,000. Otherwise it is measured from the start time,
     * and it is 0 without a POI.
     */
    static long access$9500(CarlocatorFragment fragment) {
        if (fragment.poi != null) {
            Calendar now = Calendar.getInstance();
            if (fragment.poi.endTime != null) {
                return now.getTime().getTime() - fragment.poi.endTime.getTime();
            }
            if (fragment.poi.startTime != null) {
                return now.getTime().getTime() - fragment.poi.startTime.getTime();
            }
        }
        return 0L;
    }

    /**
     * Stores the picked interval and refreshes its label.
     */
    static void access$9700(CarlocatorFragment fragment, int minutes) {
        fragment.saveReminderInterval(minutes);
    }

    static void access$10700(CarlocatorFragment fragment) {
        fragment.updateMapMarkers(null, true);
    }

    static boolean access$11300(CarlocatorFragment fragment) {
        return fragment.settings.isCarlocatorLocalizationEnabled();
    }

    static void access$11900(CarlocatorFragment fragment) {
        fragment.mapController.clearMarkers();
    }

    /**
     * Creates the dialog for picking the reminder interval.
     */
    static AlertDialog access$12500(CarlocatorFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.carlocatorTextReminder);
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.layout_numberpicker, null);
        builder.setView(view);
        NumberPicker picker = (NumberPicker) view.findViewById(R.id.number_picker);
        // Blocking descendant focus keeps the picker's text field from taking focus and raising
        // the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 5 to 60 minutes in steps of five
        String[] values = new String[12];
        // Index minutes / 5 - 1 places 5 at slot 0 and 60 at slot 11, filling all 12 entries.
        for (int minutes = 5; minutes <= 60; minutes += 5) {
            values[minutes / 5 - 1] = String.valueOf(minutes);
        }
        picker.setDisplayedValues(values);
        // Picker values 1 to 12 map to the displayed entries 0 to 11, so value v shows v times 5
        // minutes.
        picker.setMinValue(1);
        picker.setMaxValue(12);
        // The stored interval divided by 5 selects its entry; for example, 15 minutes gives value
        // 3, which shows "15".
        picker.setValue(fragment.carlocatorService.getMaxPoiCount() / 5);
        picker.setWrapSelectorWheel(false);
        ((TextView) view.findViewById(R.id.number_picker_text))
                .setText(R.string.carlocatorReminderMinutes);
        // The confirm listener gets the picker so it can read the chosen value when OK is pressed.
        builder.setCancelable(true).setPositiveButton(R.string.commonOk, new ReminderIntervalConfirmListener(fragment, picker))
                .setNegativeButton(android.R.string.cancel, new ReminderIntervalCancelListener(fragment));
        return builder.create();
    }

}
