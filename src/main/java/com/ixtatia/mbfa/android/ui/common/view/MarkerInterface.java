/*
 * Declares no members, so types implement it only as a marker.
 */
package com.ixtatia.mbfa.android.ui.common.view;

public interface MarkerInterface {
}
