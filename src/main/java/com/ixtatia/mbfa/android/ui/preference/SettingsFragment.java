/*
 * Provides a preference fragment that inflates R.xml.preferences, removes the list padding and
 * drops the distance-unit entry from the screen. It listens for shared-preference changes between
 * onResume and onPause. A change of the country key rebuilds the navigation items through the
 * hosting activity's NavigationManager, recomputes the user state, loads the items for that state
 * into the adapter, and reselects the item for the current action.
 */
package com.ixtatia.mbfa.android.ui.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.common.navigation.NavigationItemVO;
import com.ixtatia.mbfa.android.ui.navigation.NavigationManager;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;

import java.util.List;

import roboguice.fragment.provided.RoboPreferenceFragment;

public final class SettingsFragment
  extends RoboPreferenceFragment
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  @Inject
  private DiagnosisService settingsService;
  
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
  }
  
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null)
    {
      // Zeroing the padding lets the preference rows reach the edges of the list.
      ListView list = (ListView)view.findViewById(android.R.id.list);
      list.setPadding(0, 0, 0, 0);
    }
    return view;
  }
  
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // The distance-unit preference is declared in the XML but removed from the screen once the
    // view exists.
    Preference preference = findPreference(getString(R.string.prefkeySettingDistanceUnit));
    getPreferenceScreen().removePreference(preference);
  }
  
  public final void onResume()
  {
    super.onStart();
    
    // Registering here and unregistering in onPause means changes made while the fragment is
    // paused produce no callback.
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    if ((getActivity() instanceof NavigationView)) {
      ((NavigationView)getActivity()).getNavigationManager().updateTitle();
    }
  }
  
  public final void onPause()
  {
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onStop();
  }
  
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    if (key.equals(getString(R.string.prefkeySettingCountry)))
    {
      // For this branch the hosting activity must implement NavigationView, or the cast throws
      // ClassCastException.
      NavigationManager navigationManager = ((NavigationView)getActivity()).getNavigationManager();
      navigationManager.navigationService.rebuildNavigationItems();
      // The user state is recomputed after the rebuild so that getItemsForUserState is queried
      // with the current state.
      navigationManager.userState = navigationManager.determineUserState();
      List<NavigationItemVO> newNavigationItems = navigationManager.navigationService.getItemsForUserState(navigationManager.userState);
      navigationManager.adapter.setItems(newNavigationItems);
      
      // Reselect the entry of the current action in the rebuilt navigation list
      int position = 1;
      for (NavigationItemVO item : navigationManager.adapter.items)
      {
        // Counting starts at 1: if the current action belongs to the third item, position 3 is
        // selected as long as it is below getItemCount; when no item matches, the selection is
        // left as it was.
        if ((item.action.equals(navigationManager.currentAction)) && (position < navigationManager.adapter.getItemCount()))
        {
          navigationManager.adapter.setSelectedPosition(position);
          break;
        }
        position++;
      }
    }
  }
}
