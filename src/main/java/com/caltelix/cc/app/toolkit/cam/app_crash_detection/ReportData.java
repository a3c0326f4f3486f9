package com.caltelix.cc.app.toolkit.cam.app_crash_detection;

import java.util.HashMap;
import java.util.Map;

/**
 * The report data. It can be filled with arbitrary data by the user.
 * <p>
 * {@link #put(ReportData$Field, Object)} data to add arbitrary data.
 * 
 * @see AppCrashSender
 */
public class ReportData {

    /**
     * One value per field. A put replaces the old value, null values are kept, and iteration has
     * no defined order.
     */
    private final Map<ReportData$Field, Object> data = new HashMap<ReportData$Field, Object>();

    /**
     * Puts an arbitrary value into the data for a particular {@link ReportData$Field}.
     * 
     * @param field
     *            the {@link ReportData$Field} to add an object.
     * @param o
     *            the data to put into the data map.
     */
    public void put(ReportData$Field field, Object o) {
        data.put(field, o);
    }

    /**
     * Puts all the data of {@code ReportData} in this {@link ReportData}. If the values
     * existed before, they will be overwritten.
     * 
     * @param source
     *            the {@link ReportData} to copy the data from.
     */
    public void putAll(ReportData source) {
        // Fields already present here are overwritten and fields missing from source are kept.
        // Values are shared by reference, not copied.
        for (final ReportData$Field field : source.data.keySet()) {
            data.put(field, source.data.get(field));
        }
    }

    /**
     * Returns an object for a particular {@link ReportData$Field}, if available.
     * 
     * @param paramName
     *            the field.
     * @return the requested object, if available, else {@code null}.
     */
    public Object get(ReportData$Field paramName) {
        return data.get(paramName);
    }

    /**
     * Returns an string for a particular {@link ReportData$Field}, if available.
     * <p>
     * The method will try to return the string representation of any type which can contain a
     * {@link String}.
     * <p>
     * 
     * @param paramName
     *            the field.
     * @return the requested object, if available, else {@code null}.
     */
    public String getString(ReportData$Field paramName) {
        String result = null;
        // Any non-String value is converted with toString(), e.g. an Integer 42 gives "42". A
        // missing field or a null value gives null.
        if (data.get(paramName) instanceof String) {
            result = (String) data.get(paramName);
        } else if (data.get(paramName) == null) {
            result = null;
        } else {
            result = data.get(paramName).toString();
        }
        return result;

    }

    /**
     * Returns a {@link Boolean} for a particular {@link ReportData$Field}, if available.
     * 
     * @param paramName
     *            the field.
     * @return the requested object, if available, else {@code null}.
     */
    public Boolean getBoolean(ReportData$Field paramName) {
        // No conversion takes place; a stored value of another type throws ClassCastException.
        return (Boolean) data.get(paramName);
    }

    /**
     * Returns an {@link Integer} for a particular {@link ReportData$Field}, if available.
     * 
     * @param paramName
     *            the field.
     * @return the requested object, if available, else {@code null}.
     */
    public Integer getInteger(ReportData$Field paramName) {
        // Casts without conversion: a Long stored under the field throws ClassCastException here.
        return (Integer) data.get(paramName);
    }

    /**
     * Returns a {@link Long} for a particular {@link ReportData$Field}, if available.
     * 
     * @param paramName
     *            the field.
     * @return the requested object, if available, else {@code null}.
     */
    public Long getLong(ReportData$Field paramName) {
        // Casts without conversion: an Integer 42 stored under the field throws ClassCastException
        // rather than returning 42L.
        return (Long) data.get(paramName);
    }

    public void remove(ReportData$Field field) {
        // Removing a field that is not present does nothing.
        data.remove(field);
    }
}
