/*
 * Republishes two Android boolean resource ids as int constants for code in this package.
 */
package com.meldalio.connected.car.driverslogbook;

import com.ixtatia.mbfa.android.R;

/**
 * Boolean resources.
 */
public final class BooleanResources {
	public static final int TrackPointOptimisation = R.bool.TrackPointOptimisation;
	public static final int trackPointFilter = R.bool.trackPointFilter;
}
