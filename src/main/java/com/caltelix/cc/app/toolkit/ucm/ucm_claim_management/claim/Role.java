/*
 * Lists four roles, each tied to a fixed lowercase string returned by getRole; for example,
 * WITNESS gives "witness".
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim;

public enum Role {
	
	DRIVER("driver"),
	INSURANT("insurant"),
	OPPONENT("opponent"),
	WITNESS("witness");

	private String role;

	Role(String role) {
		this.role = role;
	}

	public final String getRole() {
		return this.role;
	} 

}
