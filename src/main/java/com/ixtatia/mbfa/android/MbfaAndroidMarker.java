package com.ixtatia.mbfa.android;

/**
 * Empty marker class.
 */
public final class MbfaAndroidMarker {
}
