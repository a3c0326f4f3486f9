package com.ixtatia.mbfa.android.domain.diagnosis.obd;

/**
 * Represents an event to message out the various states and phases of the diagnosis.
 */
public final class DiagnosisStepEvent {

    /**
     * The value. Meaning depends on the real type of the event.
     */
    public int code;
    /**
     * The value. Meaning depends on the real type of the event.
     */
    public String name;

    /**
     * Creates an instance of the event.
     *
     * @param name A string identifying the state of the diagostic run.
     * @param code An integer corresponding to the string.
     */
    public DiagnosisStepEvent(String name, int code) {
        super();

        // Name and code are stored as given. Whether they belong together is up to the creator and
        // is not checked here.
        this.name = name;
        this.code = code;
    }
}
