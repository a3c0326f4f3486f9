/*
 * Pairs a validity flag with its message; ValidationSet reads both package-private fields
 * directly.
 */
package com.ixtatia.mbfa.android.domain.common.validation;

public final class ValidationEntry {
    boolean valid;
    String message;

    public ValidationEntry(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }
}
