/*
 * Maps the constants of three NavigationService enums (VehicleState, UserState and Action) to
 * small fixed case numbers, held in three int arrays indexed by each constant's ordinal. The
 * static initializer fills all three tables once, when the class is first initialized. Code that
 * switches on one of these enums can look up table[constant.ordinal()] and branch on the stored
 * number, so the branch numbers stay the same even if the enum's constants are reordered. An entry
 * stays 0 when its constant is not listed or cannot be resolved, and no listed constant is given
 * 0.
 */
package com.ixtatia.mbfa.android.application.services.navigation;

/**
 * Ordinal lookup tables for switches over the NavigationService enums.
 */
final class NavigationServiceSwitchMaps {
    /**
     * Sized from VehicleState.values().length, so every ordinal of the enum as loaded at run time
     * is a valid index. Created at its declaration, which runs before the static block writes into
     * it. Holds 1 for VEHICLES and 2 for VEHICLE; every other slot starts as 0.
     */
    static final /* synthetic */ int[] $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$VehicleState = new int[NavigationService.VehicleState.values().length];
    /**
     * Holds 1 for USER, 2 for USER_NO_VEHICLE and 3 for UNKNOWN. It is allocated inside the static
     * block, so that allocation must stay ahead of its first try block.
     */
    static final /* synthetic */ int[] $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$UserState;
    /**
     * Holds the case numbers 1 through 45 for the listed Action constants, one distinct number
     * each. It is allocated in the static block just before its entries are written.
     */
    static final /* synthetic */ int[] $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action;

    static {
        // Each write sits in its own try block. If the enum loaded at run time has no field of
        // that name, a NoSuchFieldError skips only that one entry. The slot keeps its default 0,
        // and the remaining entries are still filled.
        try {
            // Example: if VEHICLES had ordinal 1, slot 1 would become 1, and
            // table[VEHICLES.ordinal()] would yield 1 no matter where VEHICLES sits in the enum.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$VehicleState[NavigationService.VehicleState.VEHICLES.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$VehicleState[NavigationService.VehicleState.VEHICLE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        // The length comes from UserState.values() and not from the three entries below, so an
        // enum with more constants still gets a slot for each one; unlisted constants read as 0.
        $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$UserState = new int[NavigationService.UserState.values().length];
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$UserState[NavigationService.UserState.USER.ordinal()] = 1;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$UserState[NavigationService.UserState.USER_NO_VEHICLE.ordinal()] = 2;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            // UNKNOWN gets its own number, 3, instead of sharing 0, so a lookup can tell it apart
            // from a constant that was not listed or failed to resolve.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$UserState[NavigationService.UserState.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError unused5) {
        }
        // This table is allocated only after the UserState entries are written. If one of those
        // writes threw anything other than NoSuchFieldError, class initialization would fail
        // before this table exists.
        $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action = new int[NavigationService.Action.values().length];
        try {
            // Action numbers rise by one in the order written here, from 1 for VEHICLE to 45 for
            // LOGIN. A new entry needs a number not already used, since two constants with the
            // same number would reach the same case.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.VEHICLE.ordinal()] = 1;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            // Worked lookup: for VEHICLE_FALLBACK the table returns 2, so a switch keyed on this
            // table reaches the same branch whatever ordinal VEHICLE_FALLBACK has.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.VEHICLE_FALLBACK.ordinal()] = 2;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.PARKING.ordinal()] = 3;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.PARKING_IMAGE.ordinal()] = 4;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.REFUEL.ordinal()] = 5;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.REFUEL_DETAILS.ordinal()] = 6;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.TRIPS.ordinal()] = 7;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.TRIPS_DETAILS.ordinal()] = 8;
        } catch (NoSuchFieldError unused13) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.BREAKDOWN.ordinal()] = 9;
        } catch (NoSuchFieldError unused14) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.BREAKDOWN_CONTENT_FRAGMENT.ordinal()] = 10;
        } catch (NoSuchFieldError unused15) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.BREAKDOWN_FIRST_AID_FRAGMENT.ordinal()] = 11;
        } catch (NoSuchFieldError unused16) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.BREAKDOWN_NUMBERS_FRAGMENT.ordinal()] = 12;
        } catch (NoSuchFieldError unused17) {
        }
        try {
            // The CLAIM_ constants take the contiguous numbers 13 through 24, from CLAIM_FRAGMENT
            // to CLAIM_MEMO_FRAGMENT. Renumbering any of them changes which case a switch keyed on
            // this table selects.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_FRAGMENT.ordinal()] = 13;
        } catch (NoSuchFieldError unused18) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_OVERVIEW_FRAGMENT.ordinal()] = 14;
        } catch (NoSuchFieldError unused19) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_PERSON_FRAGMENT.ordinal()] = 15;
        } catch (NoSuchFieldError unused20) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_INSURANT_CHOICE_FRAGMENT.ordinal()] = 16;
        } catch (NoSuchFieldError unused21) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_INSURANCE_FRAGMENT.ordinal()] = 17;
        } catch (NoSuchFieldError unused22) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_VEHICLE_FRAGMENT.ordinal()] = 18;
        } catch (NoSuchFieldError unused23) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_LOCATION_FRAGMENT.ordinal()] = 19;
        } catch (NoSuchFieldError unused24) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_CIRCUMSTANCES_FRAGMENT.ordinal()] = 20;
        } catch (NoSuchFieldError unused25) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_PHOTO_FRAGMENT.ordinal()] = 21;
        } catch (NoSuchFieldError unused26) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_PHOTO_PERSPECTIVE_FRAGMENT.ordinal()] = 22;
        } catch (NoSuchFieldError unused27) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_PHOTO_DETAIL_FRAGMENT.ordinal()] = 23;
        } catch (NoSuchFieldError unused28) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.CLAIM_MEMO_FRAGMENT.ordinal()] = 24;
        } catch (NoSuchFieldError unused29) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.REMINDER.ordinal()] = 25;
        } catch (NoSuchFieldError unused30) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.REMINDER_DETAIL.ordinal()] = 26;
        } catch (NoSuchFieldError unused31) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.DEALER.ordinal()] = 27;
        } catch (NoSuchFieldError unused32) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.DEALER_DETAILS.ordinal()] = 28;
        } catch (NoSuchFieldError unused33) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.FLASHLIGHT.ordinal()] = 29;
        } catch (NoSuchFieldError unused34) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.APPOINTMENT_REQUEST.ordinal()] = 30;
        } catch (NoSuchFieldError unused35) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.PROFILE.ordinal()] = 31;
        } catch (NoSuchFieldError unused36) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.SETTINGS.ordinal()] = 32;
        } catch (NoSuchFieldError unused37) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.HELP.ordinal()] = 33;
        } catch (NoSuchFieldError unused38) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.TEST.ordinal()] = 34;
        } catch (NoSuchFieldError unused39) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.TEST_DIAGNOSIS_DATA.ordinal()] = 35;
        } catch (NoSuchFieldError unused40) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.DISCLAIMER.ordinal()] = 36;
        } catch (NoSuchFieldError unused41) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.EVENT_LIST.ordinal()] = 37;
        } catch (NoSuchFieldError unused42) {
        }
        try {
            // NOP is given 38 like any other listed constant. The value 0 is left for constants
            // that are unlisted or unresolved, so no listed constant reads as 0.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.NOP.ordinal()] = 38;
        } catch (NoSuchFieldError unused43) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.VEHICLE_MANAGE_EDIT.ordinal()] = 39;
        } catch (NoSuchFieldError unused44) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.VEHICLE_MANAGE_CHANGE.ordinal()] = 40;
        } catch (NoSuchFieldError unused45) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.VEHICLE_MANAGE_ADD.ordinal()] = 41;
        } catch (NoSuchFieldError unused46) {
        }
        try {
            // The _FALLBACK entries here, 42 to 44, are numbered apart from PARKING (3), REFUEL
            // (5) and TRIPS (7). Each one therefore yields its own value, separate from its base
            // action.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.PARKING_FALLBACK.ordinal()] = 42;
        } catch (NoSuchFieldError unused47) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.REFUEL_FALLBACK.ordinal()] = 43;
        } catch (NoSuchFieldError unused48) {
        }
        try {
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.TRIPS_FALLBACK.ordinal()] = 44;
        } catch (NoSuchFieldError unused49) {
        }
        try {
            // LOGIN, numbered 45, is the last entry and the highest number in the Action table. A
            // new Action constant needs its own try block and a fresh number here; otherwise it
            // keeps 0 in its slot.
            $SwitchMap$com$daimler$mbfa$android$application$services$navigation$NavigationService$Action[NavigationService.Action.LOGIN.ordinal()] = 45;
        } catch (NoSuchFieldError unused50) {
        }
    }
}
