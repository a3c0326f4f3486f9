/*
 * Read-only view of one measured value with its name, unit, timestamp, description and group.
 */
package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import java.util.Date;

public interface MeasuredItem {
	public String getName();
	public Object getValue();
	public Comparable<?> getUnitValue();
	public Date getTimestamp();
	public String getUnit();
	public String getDescription();
	public String getGroup();
}
