package com.ixtatia.mbfa.android.application.services.navigation;

/**
 * Navigation helper as bound in MBFAModule; no member of it is called.
 */
public interface NavigationHelper {
}
