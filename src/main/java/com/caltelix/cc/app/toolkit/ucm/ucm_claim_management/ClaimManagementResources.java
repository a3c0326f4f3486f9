/*
 * Declares a final class with no members of its own, so it holds no state or behavior.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management;

public final class ClaimManagementResources {
}
