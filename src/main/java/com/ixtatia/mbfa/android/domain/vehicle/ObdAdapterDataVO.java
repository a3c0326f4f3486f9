/*
 * Carries one OBD adapter's record: its id, its state, the VIN of its current vehicle, batch,
 * name, two comment fields and the time of the last vehicle change. Only obdAdapterId and state
 * are public. The other six fields are private and have no accessors, so outside this class they
 * appear only through toString.
 */
package com.ixtatia.mbfa.android.domain.vehicle;

/**
 * Value object holding the data of an OBD adapter.
 */
public final class ObdAdapterDataVO {
    private String actualVehicleVin;
    public String obdAdapterId;
    public String state;
    private String batchId;
    private String obdAdapterName;
    private String commentAskeyId;
    private String commentInternalUser;
    /**
     * Stored as a raw long; this class does not fix its unit.
     */
    private long lastVehicleChangeTimestamp;

    /**
     * Stores each argument as given, with no null checks.
     */
    public ObdAdapterDataVO(String obdAdapterId, String state, String actualVehicleVin, String batchId, String obdAdapterName, String commentAskeyId, String commentInternalUser, long lastVehicleChangeTimestamp) {
        this.obdAdapterId = obdAdapterId;
        this.state = state;
        this.actualVehicleVin = actualVehicleVin;
        this.batchId = batchId;
        this.obdAdapterName = obdAdapterName;
        this.commentAskeyId = commentAskeyId;
        this.commentInternalUser = commentInternalUser;
        this.lastVehicleChangeTimestamp = lastVehicleChangeTimestamp;
    }

    @Override
    public final String toString() {
        return "ObdAdapterDataVO{" +
                "actualVehicleVin='" + actualVehicleVin + '\'' +
                ", obdAdapterId='" + obdAdapterId + '\'' +
                ", state='" + state + '\'' +
                ", batchId='" + batchId + '\'' +
                ", obdAdapterName='" + obdAdapterName + '\'' +
                ", commentAskeyId='" + commentAskeyId + '\'' +
                ", commentInternalUser='" + commentInternalUser + '\'' +
                ", lastVehicleChangeTimestamp=" + lastVehicleChangeTimestamp +
                '}';
    }
}
