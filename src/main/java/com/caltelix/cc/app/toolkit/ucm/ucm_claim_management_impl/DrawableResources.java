/*
 * Holds a single drawable resource id as an int constant.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl;

/**
 * Drawable resource ids.
 */
public final class DrawableResources {
    public static final int ic_launcher = 2130837734;
}
