/*
 * Pairs a kind of change with an untyped payload, so an observer can learn what changed and with
 * what data; readers must cast changeData themselves.
 */
package com.ixtatia.mbfa.android.domain.common.model;

public final class DataChangedEventVO {

    public Change change;

    public Object changeData;

    public DataChangedEventVO(Change change, Object changeData) {
        this.change = change;
        this.changeData = changeData;
    }

    @Override
    public String toString() {
        return "DataChangedEventVO{" +
                "change=" + change +
                ", changeData=" + changeData +
                '}';
    }

    /**
     * Kind of data change.
     */
    public enum Change {
        create, update, delete, deleteMany
    }
}
