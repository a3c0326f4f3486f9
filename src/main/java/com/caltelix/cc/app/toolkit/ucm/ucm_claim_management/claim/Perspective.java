/*
 * Lists ten perspectives, each paired with a fixed lowercase string that getPerspective returns;
 * for example, FRONT_LEFT gives "front_left".
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

public enum Perspective {

	FRONT("front"),
	FRONT_LEFT("front_left"),
	FRONT_RIGHT("front_right"),
	CENTER_LEFT("center_left"),
	CENTER_RIGHT("center_right"),
	REAR("rear"),
	REAR_LEFT("rear_left"),
	REAR_RIGHT("rear_right"),
	UNDERBODY("underbody"),
	ROOF("roof");

	/**
	 * Set once for each constant in the constructor and never changed afterwards.
	 */
	private String perspective;

	Perspective(String perspective) {
		this.perspective = perspective;
	}

	public final String getPerspective() {
		return this.perspective;
	} 

}
