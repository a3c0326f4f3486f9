/*
 * Mutable holder for one adapter's backend record, such as its id, name, state, current VIN, batch
 * and comments. It is returned by the user backend service's adapter lookup and read or filled
 * only through plain getters and setters that add no checks.
 */
package com.caltelix.cc.aftermarket.app.android.framework.user;

/**
 * DTO class for data fetched from backend for an ObdAdapter.
 */
public final class ObdAdapterData {

	private String obdAdapterId;

	private String obdAdapterName;

	private String state;

	private String actualVehicleVin;

	/**
	 * Primitive long, so it reads 0 until the setter is called; there is no way to tell "unset"
	 * from a real zero.
	 */
	private long lastVehicleChangeTimestamp;

	private String commentInternalUser;

	private String commentAskeyId;

	private String batchId;

	public final String getActualVehicleVin() {
		return this.actualVehicleVin;

	}

	public final String getObdAdapterId() {
		return this.obdAdapterId;

	}

	/**
	 * Exposes the field state under the adapter-prefixed name; setObdAdapterState writes the same
	 * field.
	 */
	public final String getObdAdapterState() {
		return this.state;
	}

	public final String getBatchId() {
		return this.batchId;
	}

	public final String getObdAdapterName() {
		return this.obdAdapterName;
	}

	public final String getCommentAskeyId() {
		return this.commentAskeyId;
	}

	public final String getCommentInternalUser() {
		return this.commentInternalUser;
	}

	public final long getLastVehicleChangeTimestamp() {
		return this.lastVehicleChangeTimestamp;
	}

	public final void setObdAdapterState(final String state) {
		this.state = state;
	}

	public final void setActualVehicleVin(final String actualVehicleVin) {
		this.actualVehicleVin = actualVehicleVin;
	}

	public final void setObdAdapterId(final String obdAdapterId) {
		this.obdAdapterId = obdAdapterId;
	}

	public final void setBatchId(final String batchId) {
		this.batchId = batchId;
	}

	public final void setObdAdapterName(final String obdAdapterName) {
		this.obdAdapterName = obdAdapterName;
	}

	public final void setCommentAskeyId(final String commentAskeyId) {
		this.commentAskeyId = commentAskeyId;
	}

	public final void setCommentInternalUser(final String commentInternalUser) {
		this.commentInternalUser = commentInternalUser;
	}

	public final void setLastVehicleChangeTimestamp(final long lastVehicleChangeTimestamp) {
		this.lastVehicleChangeTimestamp = lastVehicleChangeTimestamp;
	}

}
