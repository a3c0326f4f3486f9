/*
 * Four connection quality levels, ordered from NONE up to GOOD.
 */
package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

public enum ConnectionQuality {
	NONE, 
	BAD, 
	WEAK,
	GOOD;
}
