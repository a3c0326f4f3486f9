/*
 * Receives onVisible and onHidden notifications. Observers are added and removed through
 * NavigationView.addListener and removeListener.
 */
package com.ixtatia.mbfa.android.ui.navigation;

public interface NavigationListener {

   void onVisible();

   void onHidden();
}
