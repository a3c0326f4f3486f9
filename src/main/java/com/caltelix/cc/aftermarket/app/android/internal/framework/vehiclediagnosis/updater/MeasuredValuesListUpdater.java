/*
 * Merges an old and a new list of measured items into one list keyed by description. Every
 * description from either list appears once, in sorted order. A new item is used when it carries a
 * value, and otherwise the old item is kept.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.updater;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;
import com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model.MeasuredValueFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MeasuredValuesListUpdater {
	
	private static final Logger logger = LoggerFactory.getLogger("carla-fw-diagnosis--");

	/**
	 * Returns a new list of measured values with descriptions from the given old and new lists and the latest available <br/>
	 * values from the given new list.
	 * The values in the new list are ordered by description. 
	 */
	static List<MeasuredItem> mergeMeasuredValues(List<MeasuredItem> oldValues, List<MeasuredItem> newValues) {
		final List<MeasuredItem> newList = new ArrayList<MeasuredItem>();
		// The TreeSet removes duplicate descriptions and sorts them in natural string order, which
		// sets the output order.
		final Set<String> descriptionsToProject = new TreeSet<String>();
		descriptionsToProject.addAll(collectNames(oldValues));
		descriptionsToProject.addAll(collectNames(newValues));
		// Example: old [A=1, B=2] and new [B without value, C=3] give descriptions A, B, C. A
		// keeps 1, B logs an error and keeps 2, and C takes the new 3.
		for (String numberName : descriptionsToProject) {
			final MeasuredItem oldValue = findMeasuredValue(oldValues, numberName, true);
			final MeasuredItem newValue = findMeasuredValue(newValues, numberName, false);
			final MeasuredItem updatedValue = selectMeasuredValue(numberName, oldValue, newValue);
			newList.add(updatedValue);
		}
		return newList;
	}

	private static Set<String> collectNames(List<MeasuredItem> values) {
		final Set<String> names = new TreeSet<String>();
		for (MeasuredItem measuredItem : values) {
			names.add(measuredItem.getDescription());
		}
		return names;
	}

	private static MeasuredItem findMeasuredValue(List<MeasuredItem> list, String name, boolean emptyAllowed) {
		for (MeasuredItem value : list) {
			// When a list repeats a description, only its first item is used.
			if (name.equals(value.getDescription())) {
				return value;
			}
		}
		// A description missing from the old list gets a fresh item from MeasuredValueFactory, so
		// a missing old item is never null. A missing new item is null, which selectMeasuredValue
		// treats as absent.
		return emptyAllowed ? MeasuredValueFactory.FACTORY.createMeasuredValue(name) : null;
	}

	private static MeasuredItem selectMeasuredValue(String numberName, MeasuredItem oldMeasuredValue,
			MeasuredItem newMeasuredValue) {
		// A new item with a null value does not overwrite the old item, which may be a fresh
		// factory item when the description was never seen before.
		if (newMeasuredValue == null || newMeasuredValue.getValue() == null) {
			if (newMeasuredValue != null) {
				logger.error("MeasuredValuesListUpdater#updateMeasuredValues: live measured value has no value "
						+ newMeasuredValue + " use old value instead " + oldMeasuredValue);
			}
			return oldMeasuredValue;
		} else {
			logger.debug("MeasuredValuesListUpdater#selectMeasuredValue old=" + oldMeasuredValue + " new="
					+ newMeasuredValue);
			return newMeasuredValue;
		}
	}
	
}
