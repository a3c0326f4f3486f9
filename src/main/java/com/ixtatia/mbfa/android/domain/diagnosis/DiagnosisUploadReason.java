package com.ixtatia.mbfa.android.domain.diagnosis;

/**
 * Enumeration of reasons why the diagnosis is performed.
 */
public enum DiagnosisUploadReason {

    /** The diagnosis was performed due to a manual trigger by the user. */
    MANUAL_DIAGNOSTICS,
    /** The diagnosis was performed at the end of a trip. */
    TRIP_END,
    /** The diagnosis was performed for automatic reasons. */
    AUTOMATIC_DIAGNOSTICS,
    /** The diagnosis was performed because of a breakdown. */
    BREAKDOWN

}
