/*
 * Builds the side-menu item lists for each user state and vehicle state, and maps each navigation
 * action to a new fragment or an activity class. The constructor fills the main list first, then
 * derives the no-vehicle and unknown-user lists from it and the single-vehicle list from the
 * vehicle-manage list, so that order must hold. The getters hand out the stored lists themselves,
 * and setItemText and setItemEnabled change the items inside them. rebuildNavigationItems replaces
 * only the main list; the derived lists keep the entries made at construction.
 * getStartActivityClass picks the first screen from the stored terms flag, the session and
 * auto-login.
 */
package com.ixtatia.mbfa.android.application.services.navigation;

import android.app.Activity;
import android.app.Fragment;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.DeviceEnvironment;
import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.common.navigation.NavigationItemVO;
import com.ixtatia.mbfa.android.ui.appointment.AppointmentFragment;
import com.ixtatia.mbfa.android.ui.breakdown.BreakdownContentFragment;
import com.ixtatia.mbfa.android.ui.breakdown.BreakdownFirstAidFragment;
import com.ixtatia.mbfa.android.ui.breakdown.BreakdownNumbersFragment;
import com.ixtatia.mbfa.android.ui.breakdown.BreakdownOverviewFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimChoiceFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimCircumstancesFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimInsuranceFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimLocationFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimOverviewFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimPersonFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimPhotoDetailFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimPhotoFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimPhotoPerspectiveFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimRecordFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimVoiceMemoFragment;
import com.ixtatia.mbfa.android.ui.breakdown.claim.VehicleClaimFragment;
import com.ixtatia.mbfa.android.ui.auth.LoginActivity;
import com.ixtatia.mbfa.android.ui.carlocator.CarlocatorFallbackActivity;
import com.ixtatia.mbfa.android.ui.carlocator.CarlocatorFragment;
import com.ixtatia.mbfa.android.ui.carlocator.CarlocatorPhotoFragment;
import com.ixtatia.mbfa.android.ui.dealer.DealerDetailFragment;
import com.ixtatia.mbfa.android.ui.dealer.DealerSearchFragment;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerFragment;
import com.ixtatia.mbfa.android.ui.events.EventListFragment;
import com.ixtatia.mbfa.android.ui.firststart.TermsOfUseActivity;
import com.ixtatia.mbfa.android.ui.flashlight.FlashlightFragment;
import com.ixtatia.mbfa.android.ui.help.HelpFragment;
import com.ixtatia.mbfa.android.ui.navigation.MainActivity;
import com.ixtatia.mbfa.android.ui.preference.SettingsFragment;
import com.ixtatia.mbfa.android.ui.profile.ProfileFragment;
import com.ixtatia.mbfa.android.ui.refuel.RefuelDetailFragment;
import com.ixtatia.mbfa.android.ui.refuel.RefuelFallbackActivity;
import com.ixtatia.mbfa.android.ui.refuel.RefuelListFragment;
import com.ixtatia.mbfa.android.ui.reminder.ReminderDetailFragment;
import com.ixtatia.mbfa.android.ui.reminder.ReminderFragment;
import com.ixtatia.mbfa.android.ui.setup.SetupActivity;
import com.ixtatia.mbfa.android.ui.testdata.DiagnosisFragment;
import com.ixtatia.mbfa.android.ui.testdata.TestDataMainFragment;
import com.ixtatia.mbfa.android.ui.trip.TripDetailFragment;
import com.ixtatia.mbfa.android.ui.trip.TripFallbackActivity;
import com.ixtatia.mbfa.android.ui.trip.TripListFragment;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleFallbackFragment;
import com.ixtatia.mbfa.android.ui.vehicle.VehicleValuesFragment;
import com.ixtatia.mbfa.android.ui.vehicle.change.VehicleChangeActivity;
import com.ixtatia.mbfa.android.ui.vehicle.manage.VehicleManageActivity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Guice creates one instance per injector, so every caller reads and mutates the same item lists.
 */
@Singleton
public class NavigationServiceImpl implements NavigationService {


    private final AppSettings settings;
    private final AuthHandler handler;
    private final UserService sessionService;
    /**
     * Menu for a logged-in user with a vehicle; replaced as a whole by rebuildNavigationItems, so
     * callers holding the old list reference keep the old items.
     */
    private List<NavigationItemVO> navigationItems;
    /**
     * Built once from navigationItems in the constructor and never rebuilt afterwards.
     */
    private List<NavigationItemVO> userNoVehicleItems;
    /**
     * Same as userNoVehicleItems, except that PROFILE becomes LOGIN; also built only once.
     */
    private List<NavigationItemVO> unknownUserItems;
    /**
     * Edit, change and add entries, returned for the VEHICLES vehicle state.
     */
    private List<NavigationItemVO> vehicleManageItems;
    /**
     * Copy of vehicleManageItems without the change entry, returned for the VEHICLE state.
     */
    private List<NavigationItemVO> singleVehicleManageItems;


    @Inject
    public NavigationServiceImpl(AppSettings settings, AuthHandler handler, UserService sessionService) {
        super();
        this.settings = settings;
        this.handler = handler;
        this.sessionService = sessionService;

        // Fourteen entries at most: thirteen fixed ones plus the optional test entry appended by
        // addTestItems. This order is the menu order and is repeated in rebuildNavigationItems, so
        // a change here must be made there too.
        final List<NavigationItemVO> items = new ArrayList<NavigationItemVO>();
        items.add(new NavigationItemVO(NavigationService.Action.VEHICLE, R.string.navigationTitleVehicle, R.drawable.vehicle_icon));
        items.add(new NavigationItemVO(NavigationService.Action.PARKING, R.string.navigationTitleParking, R.drawable.park_icon));
        items.add(new NavigationItemVO(NavigationService.Action.REFUEL, R.string.navigationTitleRefuel, R.drawable.fuel_icon));
        items.add(new NavigationItemVO(NavigationService.Action.TRIPS, R.string.navigationTitleTrips, R.drawable.trips_icon, (byte) 0));
        items.add(new NavigationItemVO(NavigationService.Action.BREAKDOWN, R.string.navigationTitleBreakdown, R.drawable.sos_icon));
        items.add(new NavigationItemVO(NavigationService.Action.FLASHLIGHT, R.string.navigationTitleTorchLight, R.drawable.flashlight_icon, (byte) 0));
        items.add(new NavigationItemVO(NavigationService.Action.DEALER_DETAILS, R.string.navigationTitleMyDealer, R.drawable.dealer_icon));
        items.add(new NavigationItemVO(NavigationService.Action.DEALER, R.string.navigationTitleDealer, R.drawable.dealer_icon));

        // Locale.GERMANY.getCountry() is "DE"; any other country value, including null from
        // settings, takes the else branch and the OAT title.
        if (Locale.GERMANY.getCountry().equals(settings.getCountry())) {
            items.add(new NavigationItemVO(NavigationService.Action.APPOINTMENT_REQUEST, R.string.navigationTitleAppointmentRequestOAB, R.drawable.calendar_icon, (byte) 0));

        } else {
            items.add(new NavigationItemVO(NavigationService.Action.APPOINTMENT_REQUEST, R.string.navigationTitleAppointmentRequestOAT, R.drawable.calendar_icon, (byte) 0));
        }
        items.add(new NavigationItemVO(NavigationService.Action.REMINDER, R.string.navigationTitleReminder, R.drawable.reminder_icon, (byte) 0));
        // PROFILE starts with an empty title string and no icon resource. rebuildNavigationItems
        // reuses this same object, so text set on it through setItemText survives a rebuild.
        items.add(new NavigationItemVO(NavigationService.Action.PROFILE, ""));
        items.add(new NavigationItemVO(NavigationService.Action.SETTINGS, R.string.navigationTitleSettings, R.drawable.settings_icon));
        items.add(new NavigationItemVO(NavigationService.Action.HELP, R.string.navigationTitleHelp, R.drawable.help_icon));

        // Must be assigned before the two build calls below, because they iterate navigationItems.
        navigationItems = items;

        // The test entry is appended after HELP, before the derived lists are built, so those
        // lists copy it through their else branches.
        addTestItems(navigationItems);
        buildNoVehicleItems();
        buildUnknownUserItems();

        // Order is edit, change, add; buildSingleVehicleItems keeps this order minus the change
        // entry.
        final List<NavigationItemVO> vehicleManage = new ArrayList<NavigationItemVO>();
        vehicleManage.add(new NavigationItemVO(NavigationService.Action.VEHICLE_MANAGE_EDIT, R.string.navigationTitleEditVehicle, R.drawable.data_icon));
        vehicleManage.add(new NavigationItemVO(NavigationService.Action.VEHICLE_MANAGE_CHANGE, R.string.navigationTitleChangeVehicle, R.drawable.change_icon));
        vehicleManage.add(new NavigationItemVO(NavigationService.Action.VEHICLE_MANAGE_ADD, R.string.navigationTitleAddVehicle, R.drawable.newcar_icon));

        vehicleManageItems = vehicleManage;

        // Must run after vehicleManageItems is assigned, since it iterates that field.
        buildSingleVehicleItems();
    }

    @Override
    public final void rebuildNavigationItems() {
        // Fallback when no PROFILE item is found: this blank item is then inserted in its place.
        // If several PROFILE items existed, the last one wins.
        NavigationItemVO profile = new NavigationItemVO();
        for (NavigationItemVO item : navigationItems) {
            if (item.action.equals(NavigationService.Action.PROFILE)) {
                profile = item;
            }
        }

        // Same entries and order as the constructor, with new objects for everything except the
        // profile item, so enabled flags or texts set earlier on those entries are not carried
        // over.
        final List<NavigationItemVO> items = new ArrayList<NavigationItemVO>();
        items.add(new NavigationItemVO(NavigationService.Action.VEHICLE, R.string.navigationTitleVehicle, R.drawable.vehicle_icon));
        items.add(new NavigationItemVO(NavigationService.Action.PARKING, R.string.navigationTitleParking, R.drawable.park_icon));
        items.add(new NavigationItemVO(NavigationService.Action.REFUEL, R.string.navigationTitleRefuel, R.drawable.fuel_icon));
        items.add(new NavigationItemVO(NavigationService.Action.TRIPS, R.string.navigationTitleTrips, R.drawable.trips_icon, (byte) 0));
        items.add(new NavigationItemVO(NavigationService.Action.BREAKDOWN, R.string.navigationTitleBreakdown, R.drawable.sos_icon));
        items.add(new NavigationItemVO(NavigationService.Action.FLASHLIGHT, R.string.navigationTitleTorchLight, R.drawable.flashlight_icon, (byte) 0));
        items.add(new NavigationItemVO(NavigationService.Action.DEALER_DETAILS, R.string.navigationTitleMyDealer, R.drawable.dealer_icon));
        items.add(new NavigationItemVO(NavigationService.Action.DEALER, R.string.navigationTitleDealer, R.drawable.dealer_icon));

        if (Locale.GERMANY.getCountry().equals(settings.getCountry())) {
            items.add(new NavigationItemVO(NavigationService.Action.APPOINTMENT_REQUEST, R.string.navigationTitleAppointmentRequestOAB, R.drawable.calendar_icon, (byte) 0));

        } else {
            items.add(new NavigationItemVO(NavigationService.Action.APPOINTMENT_REQUEST, R.string.navigationTitleAppointmentRequestOAT, R.drawable.calendar_icon, (byte) 0));
        }

        items.add(new NavigationItemVO(NavigationService.Action.REMINDER, R.string.navigationTitleReminder, R.drawable.reminder_icon, (byte) 0));
        // The old profile object is reused here instead of a new one, keeping its current title
        // and enabled state.
        items.add(profile);
        items.add(new NavigationItemVO(NavigationService.Action.SETTINGS, R.string.navigationTitleSettings, R.drawable.settings_icon));
        items.add(new NavigationItemVO(NavigationService.Action.HELP, R.string.navigationTitleHelp, R.drawable.help_icon));

        navigationItems = items;

        // The new list has no test entry yet, so it is added again under the same condition as in
        // the constructor.
        addTestItems(navigationItems);
    }

    /** Adds test items to navigation list. */
    private static void addTestItems(List<NavigationItemVO> items) {
        if (DeviceEnvironment.isLiveEnvironment(Environment.LOCAL, Environment.DEV, Environment.STAGE)) {
            items.add(new NavigationItemVO(NavigationService.Action.TEST_DIAGNOSIS_DATA, R.string.testTitleDiagnosisData, R.drawable.settings_icon));
        }
    }

    /**
     * Maps PARKING, REFUEL, VEHICLE and TRIPS to their fallback actions with the same title and
     * icon, drops DEALER_DETAILS and REMINDER, and copies everything else. From the thirteen fixed
     * entries this yields eleven, plus the test entry when present. Every entry is a new object,
     * so changes to one list never reach another.
     */
    private void buildNoVehicleItems() {
        final List<NavigationItemVO> items = new ArrayList<NavigationItemVO>();
        for (NavigationItemVO item : navigationItems) {
            if (item.action.equals(NavigationService.Action.PARKING)) {
                items.add(new NavigationItemVO(NavigationService.Action.PARKING_FALLBACK, R.string.navigationTitleParking, R.drawable.park_icon));
            } else if (item.action.equals(NavigationService.Action.REFUEL)) {
                items.add(new NavigationItemVO(NavigationService.Action.REFUEL_FALLBACK, R.string.navigationTitleRefuel, R.drawable.fuel_icon));
            } else if (item.action.equals(NavigationService.Action.VEHICLE)) {
                items.add(new NavigationItemVO(NavigationService.Action.VEHICLE_FALLBACK, R.string.navigationTitleVehicle, R.drawable.vehicle_icon));
            } else if (item.action.equals(NavigationService.Action.TRIPS)) {
                items.add(new NavigationItemVO(NavigationService.Action.TRIPS_FALLBACK, R.string.navigationTitleTrips, R.drawable.trips_icon, (byte) 0));
            } else if (item.action.equals(NavigationService.Action.DEALER_DETAILS)) {
                // Dealer details and the reminder are left out of the menu for users without a
                // vehicle.
                continue;
            } else if (item.action.equals(NavigationService.Action.REMINDER)) {
                continue;
            } else {
                // The copy takes action, title resource, title text, icon and divider, but not the
                // enabled flag, which starts at whatever the constructor sets.
                items.add(new NavigationItemVO(item.action, item.titleResId, item.title, item.iconResId, item.showDivider));
            }
        }
        userNoVehicleItems = items;
    }

    /**
     * Same mapping as buildNoVehicleItems, plus PROFILE replaced by LOGIN with the login title and
     * profile icon. The result again has eleven fixed entries plus the optional test entry, and no
     * PROFILE entry at all.
     */
    private void buildUnknownUserItems() {
        final List<NavigationItemVO> items = new ArrayList<NavigationItemVO>();
        for (NavigationItemVO item : navigationItems) {
            if (item.action.equals(NavigationService.Action.PARKING)) {
                items.add(new NavigationItemVO(NavigationService.Action.PARKING_FALLBACK, R.string.navigationTitleParking, R.drawable.park_icon));
            } else if (item.action.equals(NavigationService.Action.REFUEL)) {
                items.add(new NavigationItemVO(NavigationService.Action.REFUEL_FALLBACK, R.string.navigationTitleRefuel, R.drawable.fuel_icon));
            } else if (item.action.equals(NavigationService.Action.PROFILE)) {
                // Because this list holds LOGIN instead of PROFILE, setItemText or setItemEnabled
                // for PROFILE in the UNKNOWN state finds nothing here.
                items.add(new NavigationItemVO(NavigationService.Action.LOGIN, R.string.navigationTitleLogin, R.drawable.profil_icon));
            } else if (item.action.equals(NavigationService.Action.VEHICLE)) {
                items.add(new NavigationItemVO(NavigationService.Action.VEHICLE_FALLBACK, R.string.navigationTitleVehicle, R.drawable.vehicle_icon));
            } else if (item.action.equals(NavigationService.Action.TRIPS)) {
                items.add(new NavigationItemVO(NavigationService.Action.TRIPS_FALLBACK, R.string.navigationTitleTrips, R.drawable.trips_icon, (byte) 0));
            } else if (item.action.equals(NavigationService.Action.DEALER_DETAILS)) {
                continue;
            } else if (item.action.equals(NavigationService.Action.REMINDER)) {
                continue;
            } else {
                items.add(new NavigationItemVO(item.action, item.titleResId, item.title, item.iconResId, item.showDivider));
            }
        }
        unknownUserItems = items;
    }

    /**
     * Copies every vehicle-manage entry except VEHICLE_MANAGE_CHANGE; the edit and add entries
     * remain, as new objects.
     */
    private void buildSingleVehicleItems() {
        final List<NavigationItemVO> singles = new ArrayList<NavigationItemVO>();
        for (NavigationItemVO item : vehicleManageItems) {
            if (!item.action.equals((NavigationService.Action.VEHICLE_MANAGE_CHANGE))) {
                singles.add(new NavigationItemVO(item.action, item.titleResId, item.title, item.iconResId, item.showDivider));
            }
        }
        singleVehicleManageItems = singles;
    }


    @Override
    public final Fragment createFragment(NavigationService.Action action) {
        Fragment fragment = null;
        switch (action) {
            case VEHICLE:
                fragment = new VehicleValuesFragment();
                break;
            // Unlike the other fallbacks, the vehicle fallback is a fragment and has no activity
            // mapping.
            case VEHICLE_FALLBACK:
                fragment = new VehicleFallbackFragment();
                break;
            case PARKING:
                fragment = new CarlocatorFragment();
                break;
            case PARKING_IMAGE:
                fragment = new CarlocatorPhotoFragment();
                break;
            case REFUEL:
                fragment = new RefuelListFragment();
                break;
            case REFUEL_DETAILS:
                fragment = new RefuelDetailFragment();
                break;
            case TRIPS:
                fragment = new TripListFragment();
                break;
            case TRIPS_DETAILS:
                fragment = new TripDetailFragment();
                break;
            case BREAKDOWN:
                fragment = new BreakdownOverviewFragment();
                break;
            case BREAKDOWN_CONTENT_FRAGMENT:
                fragment = new BreakdownContentFragment();
                break;
            case BREAKDOWN_FIRST_AID_FRAGMENT:
                fragment = new BreakdownFirstAidFragment();
                break;
            case BREAKDOWN_NUMBERS_FRAGMENT:
                fragment = new BreakdownNumbersFragment();
                break;
            case CLAIM_FRAGMENT:
                fragment = new ClaimRecordFragment();
                break;
            case CLAIM_OVERVIEW_FRAGMENT:
                fragment = new ClaimOverviewFragment();
                break;
            case CLAIM_PERSON_FRAGMENT:
                fragment = new ClaimPersonFragment();
                break;
            case CLAIM_INSURANT_CHOICE_FRAGMENT:
                fragment = new ClaimChoiceFragment();
                break;
            case CLAIM_INSURANCE_FRAGMENT:
                fragment = new ClaimInsuranceFragment();
                break;
            case CLAIM_VEHICLE_FRAGMENT:
                fragment = new VehicleClaimFragment();
                break;
            case CLAIM_LOCATION_FRAGMENT:
                fragment = new ClaimLocationFragment();
                break;
            case CLAIM_CIRCUMSTANCES_FRAGMENT:
                fragment = new ClaimCircumstancesFragment();
                break;
            case CLAIM_PHOTO_FRAGMENT:
                fragment = new ClaimPhotoFragment();
                break;
            case CLAIM_PHOTO_PERSPECTIVE_FRAGMENT:
                fragment = new ClaimPhotoPerspectiveFragment();
                break;
            case CLAIM_PHOTO_DETAIL_FRAGMENT:
                fragment = new ClaimPhotoDetailFragment();
                break;
            case CLAIM_MEMO_FRAGMENT:
                fragment = new ClaimVoiceMemoFragment();
                break;
            case REMINDER:
                fragment = new ReminderFragment();
                break;
            case REMINDER_DETAIL:
                fragment = new ReminderDetailFragment();
                break;
            case DEALER:
                fragment = new DealerSearchFragment();
                break;
            case DEALER_DETAILS:
                fragment = new DealerDetailFragment();
                break;
            case FLASHLIGHT:
                fragment = new FlashlightFragment();
                break;
            case APPOINTMENT_REQUEST:
                fragment = new AppointmentFragment();
                break;
            case PROFILE:
                fragment = new ProfileFragment();
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case HELP:
                fragment = new HelpFragment();
                break;
            // TEST has a fragment here but no entry in any menu list built by this class.
            case TEST:
                fragment = new TestDataMainFragment();
                break;
            case TEST_DIAGNOSIS_DATA:
                fragment = new DiagnosisFragment();
                break;
            case DISCLAIMER:
                fragment = new DisclaimerFragment();
                break;
            case EVENT_LIST:
                fragment = new EventListFragment();
                break;
            // Unlisted actions leave fragment null, and null is returned without an error.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public final Class<? extends Activity> getActivityClass(NavigationService.Action action) {
        Class<? extends Activity> activity = null;
        switch (action) {
            case VEHICLE_MANAGE_EDIT:
                activity = VehicleManageActivity.class;
                break;
            case VEHICLE_MANAGE_CHANGE:
                activity = VehicleChangeActivity.class;
                break;
            // Adding a vehicle opens the setup activity rather than a dedicated add screen.
            case VEHICLE_MANAGE_ADD:
                activity = SetupActivity.class;
                break;
            case PARKING_FALLBACK:
                activity = CarlocatorFallbackActivity.class;
                break;
            case REFUEL_FALLBACK:
                activity = RefuelFallbackActivity.class;
                break;
            case TRIPS_FALLBACK:
                activity = TripFallbackActivity.class;
                break;
            case LOGIN:
                activity = LoginActivity.class;
                break;
            default:
                break;
        }
        return activity;
    }



    @Override
    public final Class<? extends Activity> getStartActivityClass() {
        return !settings.toggleFlag(R.string.prefkeyAppUsageConfirmation, false) ? TermsOfUseActivity.class
            : !sessionService.isLoggedIn() ? LoginActivity.class
            : handler.autoLogin() ? MainActivity.class
            : null;
    }


    @Override
    public final List<NavigationItemVO> getItemsForUserState(NavigationService.UserState userState) {
        List<NavigationItemVO> items = null;
        switch (userState) {
            case USER:
                items = navigationItems;
                break;
            case USER_NO_VEHICLE:
                items = userNoVehicleItems;
                break;
            case UNKNOWN:
                items = unknownUserItems;
                break;
            default:
                items = new ArrayList<NavigationItemVO>();
        }
        return items;
    }

    @Override
    public final List<NavigationItemVO> getItemsForVehicleState(NavigationService.VehicleState vehicleState) {
        List<NavigationItemVO> items = null;
        switch (vehicleState) {
            case VEHICLES:
                items = vehicleManageItems;
                break;
            case VEHICLE:
                items = singleVehicleManageItems;
                break;
            default:
                items = new ArrayList<NavigationItemVO>();
        }
        return items;
    }

    @Override
    public final void setItemText(NavigationService.UserState[] userStates, NavigationService.Action action, String text) {
        for (int i = 0; i < userStates.length; i++) { // every state of the array is updated
            List<NavigationItemVO> items = getItemsForUserState(userStates[i]);
            for (NavigationItemVO item : items) {
                if (item.action.equals(action)) {
                    item.title = text;
                    item.titleResId = -1;
                }
            }
        }
    }

    @Override
    public final void setItemEnabled(NavigationService.UserState userState, NavigationService.Action action, boolean enabled) {
        List<NavigationItemVO> items = getItemsForUserState(userState);
        for (NavigationItemVO item : items) {
            if (item.action.equals(action)) {
                item.enabled = enabled;
                break;
            }
        }
    }

    @Override
    public final boolean isItemEnabled(NavigationService.UserState userState, NavigationService.Action action) {
        List<NavigationItemVO> items = getItemsForUserState(userState);
        for (NavigationItemVO item : items) {
            if (item.action.equals(action)) {
                return item.enabled;
            }
        }
        // Reached also for states that get the empty default list, so those report every action as
        // disabled.
        return false;
    }
}
