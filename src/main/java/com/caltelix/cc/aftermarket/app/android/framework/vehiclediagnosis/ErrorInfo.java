package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

/**
 * This class is used to return whisper detailed error information.
 *
 */
public final class ErrorInfo {

    /**
     * Any of the three fields may be null; toString leaves out the null ones.
     */
    public final Long nextDelay;
    public final String errorCode;
    public final String errorMessage;

    /**
     * Instantiates a new error info.
     *
     * @param nextDelay the next delay
     * @param errorCode the error code
     * @param errorMessage the error message
     * @param unused
     *            an additional, unused argument to mark this constructor
     */
    ErrorInfo(final Long nextDelay,
              final String errorCode,
              final String errorMessage, final byte unused) {

        // Package-private so that ErrorInfoBuilder, in the same package, can create instances. The
        // byte is ignored and only sets this signature apart from the private one.
        this(nextDelay, errorCode, errorMessage);
    }

    /**
     * Instantiates a new error info.
     *
     * @param nextDelay the next delay
     * @param errorCode the error code
     * @param errorMessage the error message
     */
    private ErrorInfo(final Long nextDelay,
    		final String errorCode,
    		final String errorMessage) {

        this.nextDelay = nextDelay;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * New builder.
     *
     * @return the new error information builder
     */
    public static ErrorInfoBuilder newBuilder() {

        // All fields start as null; set the builder's public fields before calling build().
        return new ErrorInfoBuilder(null, null, null, (byte) 0);
    }

    @Override
    public final String toString() {
        StringBuilder strinBuilder = new StringBuilder();

        // Parts are joined without separators, e.g. nextDelay=500errorCode=E1. With all fields
        // null the result is an empty string.
        if (nextDelay != null) {
            strinBuilder.append("nextDelay=").append(nextDelay);
        }

        if (errorCode != null) {
            strinBuilder.append("errorCode=").append(errorCode);
        }

        if (errorMessage != null) {
            strinBuilder.append("errorMessage=").append(errorMessage);
        }

        return strinBuilder.toString();
    }
}
