package com.ixtatia.mbfa.android.application.services.navigation;

import android.app.Activity;
import android.app.Fragment;

import com.ixtatia.mbfa.android.domain.common.navigation.NavigationItemVO;

import java.util.List;

/**
 * Navigation of the app: the items of the drawer and the vehicle list for each state,
 * and the fragment or activity that each action opens.
 */
public interface NavigationService {

    /** What a navigation item opens. */
    enum Action {
        VEHICLE,
        VEHICLE_FALLBACK,
        PARKING,
        PARKING_IMAGE,
        REFUEL,
        REFUEL_DETAILS,
        TRIPS,
        TRIPS_DETAILS,
        BREAKDOWN,
        BREAKDOWN_CONTENT_FRAGMENT,
        BREAKDOWN_FIRST_AID_FRAGMENT,
        BREAKDOWN_NUMBERS_FRAGMENT,
        CLAIM_FRAGMENT,
        CLAIM_OVERVIEW_FRAGMENT,
        CLAIM_PERSON_FRAGMENT,
        CLAIM_INSURANT_CHOICE_FRAGMENT,
        CLAIM_INSURANCE_FRAGMENT,
        CLAIM_VEHICLE_FRAGMENT,
        CLAIM_LOCATION_FRAGMENT,
        CLAIM_CIRCUMSTANCES_FRAGMENT,
        CLAIM_PHOTO_FRAGMENT,
        CLAIM_PHOTO_PERSPECTIVE_FRAGMENT,
        CLAIM_PHOTO_DETAIL_FRAGMENT,
        CLAIM_MEMO_FRAGMENT,
        REMINDER,
        REMINDER_DETAIL,
        DEALER,
        DEALER_DETAILS,
        FLASHLIGHT,
        APPOINTMENT_REQUEST,
        PROFILE,
        SETTINGS,
        HELP,
        TEST,
        TEST_DIAGNOSIS_DATA,
        DISCLAIMER,
        EVENT_LIST,
        NOP,
        VEHICLE_MANAGE_EDIT,
        VEHICLE_MANAGE_CHANGE,
        VEHICLE_MANAGE_ADD,
        PARKING_FALLBACK,
        REFUEL_FALLBACK,
        TRIPS_FALLBACK,
        LOGIN
    }

    /** Whether a user is logged in and has vehicles. */
    enum UserState {
        USER,
        USER_NO_VEHICLE,
        UNKNOWN
    }

    /** How many vehicles the user has. */
    enum VehicleState {
        VEHICLES,
        VEHICLE,
        NO_VEHICLE
    }

    Fragment createFragment(Action action);

    Class<? extends Activity> getActivityClass(Action action);

    Class<? extends Activity> getStartActivityClass();

    void rebuildNavigationItems();

    List<NavigationItemVO> getItemsForUserState(UserState userState);

    List<NavigationItemVO> getItemsForVehicleState(VehicleState vehicleState);

    void setItemText(UserState[] userStates, Action action, String text);

    void setItemEnabled(UserState userState, Action action, boolean enabled);

    boolean isItemEnabled(UserState userState, Action action);
}
