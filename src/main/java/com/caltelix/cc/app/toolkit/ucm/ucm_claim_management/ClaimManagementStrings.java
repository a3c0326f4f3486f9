/*
 * Holds a single fixed int constant, app_name, in a final class with no other members.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management;

public final class ClaimManagementStrings {
    public static final int app_name = 0x7f0903b0;
}
