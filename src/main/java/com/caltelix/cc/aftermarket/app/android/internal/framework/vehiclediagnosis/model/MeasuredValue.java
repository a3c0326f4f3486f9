/*
 * Represents one measured reading: an identifier, a comparable value, a unit and a time. The
 * identifier also serves as description and group, and getName formats the value for display.
 * Dates are copied on the way in and out, so callers cannot change the stored time. equals and
 * hashCode use the identifier, time and value but not the unit.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.model;

import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.text.DecimalFormat;
import java.util.Date;

public final class MeasuredValue implements MeasuredItem {

    /**
     * Public and mutable; changing it while the item is a map key or set member changes its hash.
     */
    public String dataId;
    private final Comparable<?> value;
    private final String unit;
    private final Date timestamp;

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getValue() {
        return value;
    }

    protected MeasuredValue(String dataId, Comparable<?> value, String unit, Date timestamp) {
        this.dataId = dataId;
        this.value = value;
        // A null unit becomes an empty string, so getUnit never returns null.
        this.unit = unit == null ? "" : unit;
        this.timestamp = timestamp == null ? null : new Date(timestamp.getTime());
    }

    protected MeasuredValue(String dataId) {
        this(dataId, null, null, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getUnit() {
        return unit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Date getTimestamp() {
        return this.timestamp == null ? null : new Date(this.timestamp.getTime());
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        // dataId must be non-null here and in equals, or both throw NullPointerException.
        int result = prime + dataId.hashCode();
        result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            MeasuredValue other = (MeasuredValue) obj;
            if (!dataId.equals(other.dataId)) {
                result = false;
            } else {
                if (timestamp == null) {
                    if (other.timestamp != null) {
                        return false;
                    }
                } else if (!timestamp.equals(other.timestamp)) {
                    return false;
                }
                if (value == null) {
                    if (other.value != null) {
                        result = false;
                    }
                } else if (!value.equals(other.value)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        return "MeasuredValue [dataId=" + dataId + ", value=" + value + " , unit=" + unit + ", timestamp=" + timestamp
                + "]";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() {
        String result = "";
        if (value == null) {
            result = "";
        } else if (value instanceof Double || value instanceof Float) {
            DecimalFormat formatter = new DecimalFormat();
            formatter.setMinimumFractionDigits(1);
            formatter.setMaximumFractionDigits(1);
            result = formatter.format(value);
        } else {
            // Other types, such as Integer or String, use their own toString.
            result = value.toString();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDescription() {
        return dataId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Comparable<?> getUnitValue() {
        // Returns the same object as getValue, typed as Comparable.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getGroup() {
        return dataId;
    }

}
