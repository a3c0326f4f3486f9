/*
 * Holds a single fixed int constant, ic_launcher, in a final class with no other members.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management;

public final class ClaimManagementDrawables {
    public static final int ic_launcher = 0x7f0200e6;
}
