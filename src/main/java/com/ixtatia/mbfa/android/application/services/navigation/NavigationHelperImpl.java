package com.ixtatia.mbfa.android.application.services.navigation;

/**
 * The binding of {@link NavigationHelper} in MBFAModule.
 */
public class NavigationHelperImpl implements NavigationHelper {
}
