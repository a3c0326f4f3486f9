/*
 * Names each deployment environment with a lowercase string that toString returns and that
 * DeviceEnvironment compares by.
 */
package com.ixtatia.mbfa.android.application;

/**
 * All possible environment name as enum
 */
public enum Environment {
    LOCAL("local"),
    DEV("dev"),
    STAGE("stage"),
    LIVE("live"),
    LIVENOSTORE("livenostore");
    public final String name;

    Environment(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
