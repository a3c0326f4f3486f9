/*
 * Declares an empty final class with no members or behaviour.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl;

public final class Placeholder {
}
