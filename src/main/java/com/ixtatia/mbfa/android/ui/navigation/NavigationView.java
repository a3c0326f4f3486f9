/*
 * Implemented by the activity that hosts the navigation. NavigationManager.startActivityForAction
 * casts its activity to this type to call refresh, so that activity must implement it.
 */
package com.ixtatia.mbfa.android.ui.navigation;

public interface NavigationView {

   void addListener(NavigationListener listener);

   void removeListener(NavigationListener listener);

   void showNavigation();

   void setToggleEnabled(boolean enabled);

   void refresh();

   NavigationManager getNavigationManager();
}
