/*
 * Drives the navigation drawer of one activity. It maps actions to NavigationAdapter items and
 * shows each action either as a fragment in content_frame or as a separate activity. navigate and
 * navigateToAction look up the action's item: a match goes through navigateToIndex, which can
 * select the row, and a miss goes to openAction. Both paths end in commitFragment or
 * startActivityForAction. updateHeader recomputes the vehicle and user states, and a changed user
 * state reloads the items and reselects the current action.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.UserState;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.VehicleState;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.navigation.BackStackEntryVO;
import com.ixtatia.mbfa.android.domain.common.navigation.NavigationItemVO;
import com.ixtatia.mbfa.android.ui.common.TrackedActionBarActivity;
import com.ixtatia.mbfa.android.ui.common.view.SlidingContentView;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;

import roboguice.RoboGuice;

public final class NavigationManager {

   public static String toggleAfterActivityCallKey = "toggleNavigationAfterActivityCall";
   /**
    * Only navigateToAction checks this for null. navigateToIndex, updateTitle, applyUserState,
    * selectItem, setActionTitle and onIgnitionChanged use it directly, so it must be set first.
    */
   public NavigationAdapter adapter;
   public final Header header;
   @Inject
   public NavigationService navigationService;
   @Inject
   public NavigationBackStack backStackService;
   @Inject
   private VehicleService vehicleService;
   @Inject
   private UserService authService;
   @Inject
   private DiagnosisService ignitionService;
   public TrackedActionBarActivity activity;
   /**
    * The action of the last committed fragment. Actions opened as a separate activity leave it
    * unchanged. applyUserState uses it to reselect the matching row after the item list is
    * replaced.
    */
   public NavigationService.Action currentAction;
   /**
    * The state whose item list the adapter shows. applyUserState reloads the items only when a
    * newly determined state differs from this one.
    */
   public NavigationService.UserState userState;


   public NavigationManager(TrackedActionBarActivity activity) {
      // Injection has to come first, because determineUserState below reads the injected vehicle
      // and user services.
      RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
      this.activity = activity;
      NavigationService.UserState initialState = this.determineUserState();
      this.userState = initialState;
      // The activity's layout must already be set, since the Header is built from these views.
      ViewGroup headerContainer = (ViewGroup)activity.findViewById(R.id.header_container);
      SlidingContentView vehicleListContainer = (SlidingContentView)activity.findViewById(R.id.vehicle_list_container);
      View vehicleListBackground = activity.findViewById(R.id.vehicle_list_background);
      Header newHeader = new Header(headerContainer, vehicleListContainer, vehicleListBackground);
      this.header = newHeader;
   }

   public final void navigateToDefault() {
      // Opens the first item with force set, so it is committed again even when row 0 is already
      // selected. It selects the row, skips the back stack and, through navigateToIndex, clears
      // the existing back stack.
      this.navigateToIndex(0, null, true, true, false);
   }

   public final void navigate(NavigationService.Action action, Bundle bundle, boolean select, boolean addToBackStack) {
      this.navigateToAction(action, bundle, select, addToBackStack, false);
   }

   /**
    * Looks for the first item whose action equals the given one. If there is none, or no adapter
    * yet, the action goes to openAction without changing the selection or clearing the back stack.
    */
   public final void navigateToAction(NavigationService.Action action, Bundle bundle, boolean select, boolean addToBackStack, boolean force) {
      if(this.adapter != null) {
         List<NavigationItemVO> items = this.adapter.items;
         int index = 0;

         while(true) {
            int count = items.size();
            if(index >= count) {
               break;
            }

            if(items.get(index).action.equals(action)) {
               this.navigateToIndex(index, bundle, select, force, addToBackStack);
               return;
            }

            ++index;
         }
      }

      this.openAction(action, bundle, addToBackStack, false);
   }

   /**
    * Synchronized on this manager, like openAction. Nothing happens when the index is already
    * selected and force is false; for example, with selected 2, index 2 and no force, the call
    * returns. A null fragment from the navigation service sends the action to
    * startActivityForAction instead.
    */
   private synchronized void navigateToIndex(int index, Bundle bundle, boolean select, boolean force, boolean addToBackStack) {
      int selected = this.adapter.selectedPosition;
      if(selected != index || force) {
         NavigationItemVO item = this.adapter.getItem(index);
         if(item != null) {
            Fragment fragment = this.navigationService.createFragment(item.action);
            if(fragment != null) {
               // Drawer navigation always clears the back stack, so the chosen item starts a fresh
               // history.
               this.commitFragment(bundle, addToBackStack, item.action, fragment, true);
               // The selection only changes on the fragment path. Starting an activity leaves the
               // current row highlighted.
               if(select) {
                  this.adapter.setSelectedPosition(index);
               }
            } else {
               this.startActivityForAction(item.action, bundle);
            }
         }
      }
   }

   /**
    * Title priority: pageTitleResId when positive, then the string for a positive titleResId, then
    * the item's plain title. With no selection (-1), or a selection past the end of the list, the
    * title is left as it is.
    */
   public final void updateTitle() {
      int selected = this.adapter.selectedPosition;
      if(selected >= 0) {
         int position = this.adapter.selectedPosition;
         int count = this.adapter.getItemCount();
         if(position < count) {
            NavigationItemVO item = this.adapter.getItem(this.adapter.selectedPosition);
            int pageTitleResId = item.pageTitleResId;
            if(pageTitleResId > 0) {
               int titleResId = item.pageTitleResId;
               this.activity.setTitle(titleResId);
            } else {
               Object title;
               if(item.titleResId > 0) {
                  TrackedActionBarActivity currentActivity = this.activity;
                  int titleResId = item.titleResId;
                  title = currentActivity.getString(titleResId);
               } else {
                  title = item.title;
               }

               TrackedActionBarActivity currentActivity = this.activity;
               currentActivity.setTitle((CharSequence)title);
            }
         }
      }
   }

   /**
    * Unlike navigateToIndex, the caller decides whether the back stack is cleared, and no row is
    * selected.
    */
   public final synchronized void openAction(NavigationService.Action action, Bundle bundle, boolean addToBackStack, boolean clearBackStack) {
      Fragment fragment = this.navigationService.createFragment(action);
      if(fragment != null) {
         this.commitFragment(bundle, addToBackStack, action, fragment, clearBackStack);
      } else {
         this.startActivityForAction(action, bundle);
      }
   }

   private void commitFragment(Bundle bundle, boolean addToBackStack, NavigationService.Action action, Fragment fragment, boolean clearBackStack) {
      TrackedActionBarActivity currentActivity = this.activity;
      boolean aborted;
      // A transaction is committed only while the activity exists, is not paused and is neither
      // finishing nor destroyed, since FragmentTransaction.commit can throw once the activity's
      // state has been saved. When aborted, nothing changes, not even currentAction.
      if(currentActivity != null && !this.activity.paused && !this.activity.isFinishing()) {
         aborted = this.activity.isDestroyed();
      } else {
         aborted = true;
      }

      if(!aborted) {
         this.currentAction = action;
         if(bundle != null) {
            fragment.setArguments(bundle);
         }

         if(clearBackStack) {
            // popBackStackImmediate runs synchronously, so all old entries are gone before the new
            // replace is built.
            this.popAllBackStack();
         }

         FragmentTransaction transaction = this.activity.getFragmentManager().beginTransaction();
         int containerId = R.id.content_frame;
         String tag = action.name();
         // The action name serves as both the fragment tag and the back stack name, which is how
         // navigateBackTo finds the entry again.
         transaction.replace(containerId, fragment, tag);
         BackStackEntryVO entry = new BackStackEntryVO(action.name(), addToBackStack);
         // An entry goes to the back stack service on every commit. Its flag records whether the
         // fragment manager also received a matching back stack entry.
         this.addBackStackEntry(entry);
         if(addToBackStack) {
            transaction.addToBackStack(tag);
         }

         // commit is asynchronous, so the replace is applied later on the main thread.
         transaction.commit();
      } else {
         StringBuilder abortMessage = (new StringBuilder("fragment transaction aborted cause={null=")).append(this.activity == null)
               .append(", paused=").append(this.activity != null && this.activity.paused)
               .append(", finishing=").append(this.activity != null && this.activity.isFinishing())
               .append(", destroyed=").append(this.activity != null && this.activity.isDestroyed())
               .append("}.");
      }
   }

   /** Goes back to the screen of the given action (after the calling screen's click is done). */
   public final void navigateBackTo(NavigationService.Action action) {
      // With flags 0, the entries added after the latest one named after the action are popped,
      // leaving that entry on top. The pop is asynchronous.
      this.activity.getFragmentManager().popBackStack(action.name(), 0);
   }

   private void popAllBackStack() {
      FragmentManager fragmentManager = this.activity.getFragmentManager();

      // Each immediate pop removes the top entry, so the loop ends once the count reaches zero.
      while(fragmentManager.getBackStackEntryCount() > 0) {
         fragmentManager.popBackStackImmediate();
      }

   }

   /**
    * The activity must implement NavigationView, because refresh is called through a cast before
    * the new activity starts. Bundle extras, when given, are copied into the intent.
    */
   private void startActivityForAction(NavigationService.Action action, Bundle bundle) {
      Class activityClass = this.navigationService.getActivityClass(action);
      ((NavigationView)this.activity).refresh();
      Intent intent = new Intent(this.activity, activityClass);
      if(bundle != null) {
         intent.putExtras(bundle);
      }

      this.activity.startActivity(intent);
   }

   public final void updateHeader() {
      Header currentHeader = this.header;
      NavigationService.VehicleState state = this.determineVehicleState();
      StringBuilder logMessage = (new StringBuilder()).append(Header.TAG).append("update by state.");
      // The header layout is replaced only when the vehicle state changes or has not been set yet.
      // NO_VEHICLE has its own layout, while VEHICLE and VEHICLES share one.
      if(currentHeader.vehicleState == null || !currentHeader.vehicleState.equals(state)) {
         switch(state) {
         case NO_VEHICLE:
            currentHeader.updateLayout(R.layout.layout_navigation_header_no_vehicle);
            break;
         default:
            currentHeader.updateLayout(R.layout.layout_navigation_header);
         }
      }

      currentHeader.vehicleState = state;
      // The user state is checked on every call, after the header, so the item list follows logins
      // and vehicle changes.
      NavigationService.UserState newUserState = this.determineUserState();
      this.applyUserState(newUserState);
   }

   private void applyUserState(NavigationService.UserState newState) {
      // Nothing happens when the state is unchanged, so repeated updates keep both the list and
      // the selection.
      if(!this.userState.equals(newState)) {
         this.userState = newState;
         List<NavigationItemVO> items = this.navigationService.getItemsForUserState(newState);
         // setItems clears the selection. The loop below restores it on the first item whose
         // action equals currentAction. If no item matches, for example when the current action is
         // not in the new state's list, nothing stays selected.
         this.adapter.setItems(items);
         Iterator<NavigationItemVO> iterator = this.adapter.items.iterator();
         int position = 0;

         while(true) {
            if(!iterator.hasNext()) {
               return;
            }

            NavigationItemVO item = iterator.next();
            NavigationService.Action itemAction = item.action;
            NavigationService.Action current = this.currentAction;
            if(itemAction.equals(current)) {
               int count = this.adapter.getItemCount();
               if(position < count) {
                  this.adapter.setSelectedPosition(position);
                  break;
               }
            }

            ++position;
         }
      }

   }

   /**
    * Shows the title on the item of the action (the profile item shows the user's name) in the given user states.
    */
   public final void setActionTitle(String title, NavigationService.UserState... userStates) {
      // Changes the text of the PROFILE item in the navigation service for each given user state,
      // then rebinds the PROFILE rows so the new text appears.
      this.navigationService.setItemText(userStates, NavigationService.Action.PROFILE, title);
      this.adapter.notifyActionChanged(NavigationService.Action.PROFILE);
   }

   public final void selectItem(int position) {
      this.adapter.setSelectedPosition(position);
   }

   /**
    * Being logged out wins over the vehicle count. The result is UNKNOWN when not logged in,
    * otherwise USER with at least one vehicle and USER_NO_VEHICLE with none. The vehicle list is
    * read in every case.
    */
   public final NavigationService.UserState determineUserState() {
      int vehicleCount = this.vehicleService.getAllVehicles().size();
      NavigationService.UserState state;
      if(!this.authService.isLoggedIn()) {
         state = NavigationService.UserState.UNKNOWN;
      } else if(vehicleCount > 0) {
         state = NavigationService.UserState.USER;
      } else {
         state = NavigationService.UserState.USER_NO_VEHICLE;
      }

      return state;
   }

   /**
    * A logged-out user counts as zero vehicles. For example, 0 vehicles gives NO_VEHICLE, 1 gives
    * VEHICLE, and 2 or more give VEHICLES.
    */
   public final NavigationService.VehicleState determineVehicleState() {
      boolean authenticated = this.authService.isLoggedIn();
      int vehicleCount;
      if(authenticated) {
         vehicleCount = this.vehicleService.getAllVehicles().size();
      } else {
         vehicleCount = 0;
      }

      StringBuilder logMessage = (new StringBuilder("vehicle count is=")).append(vehicleCount).append(", authenticated=").append(authenticated);
      NavigationService.VehicleState state;
      if(vehicleCount > 1) {
         state = NavigationService.VehicleState.VEHICLES;
      } else if(vehicleCount > 0) {
         state = NavigationService.VehicleState.VEHICLE;
      } else {
         state = NavigationService.VehicleState.NO_VEHICLE;
      }

      return state;
   }

   /**
    * Runs RoboGuice member injection again on the manager and on its activity, so their injected
    * fields take whatever the injector provides now.
    */
   public final void reinjectMembers() {
      RoboGuice.getInjector(this.activity).injectMembersWithoutViews(this);
      TrackedActionBarActivity currentActivity = this.activity;
      RoboGuice.getInjector(currentActivity).injectMembersWithoutViews(currentActivity);
   }

   /**
    * With an active vehicle that is not idle, the PARKING item of the current user state is
    * enabled exactly when the ignition is off. Without an active vehicle, or with an idle one,
    * PARKING is enabled. The service is written, and the rows rebound, only when the flag differs
    * from the stored one.
    */
   public final void onIgnitionChanged() {
      StringBuilder logMessage = (new StringBuilder("update navigation state by ignition change, ignitionOn=")).append(this.ignitionService.isIgnitionOn());
      if(this.vehicleService.getActiveVehicle() != null && !this.ignitionService.isVehicleIdle(this.vehicleService.getActiveVehicle())) {
         boolean ignitionOn = this.ignitionService.isIgnitionOn();
         boolean parkingEnabled;
         if(!ignitionOn) {
            parkingEnabled = true;
         } else {
            parkingEnabled = false;
         }

         NavigationService service = this.navigationService;
         NavigationService.UserState state = this.determineUserState();
         NavigationService.Action parking = NavigationService.Action.PARKING;
         boolean currentlyEnabled = service.isItemEnabled(state, parking);
         if(currentlyEnabled != parkingEnabled) {
            NavigationService updateService = this.navigationService;
            NavigationService.UserState updateState = this.determineUserState();
            NavigationService.Action updateAction = NavigationService.Action.PARKING;
            updateService.setItemEnabled(updateState, updateAction, parkingEnabled);
            NavigationAdapter navigationAdapter = this.adapter;
            NavigationService.Action changedAction = NavigationService.Action.PARKING;
            navigationAdapter.notifyActionChanged(changedAction);
         }
      } else {
         NavigationService service = this.navigationService;
         NavigationService.UserState state = this.determineUserState();
         NavigationService.Action parking = NavigationService.Action.PARKING;
         boolean currentlyEnabled = service.isItemEnabled(state, parking);
         if(!currentlyEnabled) {
            NavigationService updateService = this.navigationService;
            NavigationService.UserState updateState = this.determineUserState();
            NavigationService.Action updateAction = NavigationService.Action.PARKING;
            boolean enabled = true;
            updateService.setItemEnabled(updateState, updateAction, enabled);
            NavigationAdapter navigationAdapter = this.adapter;
            NavigationService.Action changedAction = NavigationService.Action.PARKING;
            navigationAdapter.notifyActionChanged(changedAction);
         }
      }

   }

   /**
    * Records the entry with the injected back stack service. commitFragment calls this once per
    * committed transaction.
    */
   public final void addBackStackEntry(BackStackEntryVO entry) {
      backStackService.addEntry(entry);
   }
}
