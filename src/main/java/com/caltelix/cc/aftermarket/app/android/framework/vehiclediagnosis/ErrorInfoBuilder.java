package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

/**
 * This class gives a builder for the detailed error information, that is returned by whisper.
 * 
 */
public final class ErrorInfoBuilder {

    /**
     * Mutable public fields: set them directly, then call build(). Each build() creates a new
     * ErrorInfo from the current values.
     */
    public Long nextDelay;
    public String errorCode;
    public String errorMessage;

    /**
     * Instantiates a new error info builder.
     *
     * @param nextDelay the next delay
     * @param errorCode the error code
     * @param errorMessage the error message
     * @param unused an additional, unused argument to mark this constructor
     */
    public ErrorInfoBuilder(final Long nextDelay,
    		final String errorCode,
    		final String errorMessage,
            final byte unused) {

        // The byte is ignored and only sets this public constructor apart from the private
        // three-argument one.
        this(nextDelay, errorCode, errorMessage);
    }

    /**
     * Instantiates a new error info builder.
     *
     * @param nextDelay the next delay
     * @param errorCode the error code
     * @param errorMessage the error message
     */
    private ErrorInfoBuilder(final Long nextDelay,
    		final String errorCode,
    		final String errorMessage) {

        this.nextDelay = nextDelay;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Builds the error information.
     *
     * @return the error information
     */
    public final ErrorInfo build() {
        return new ErrorInfo(nextDelay,
                errorCode,
                errorMessage,
                (byte) 0);
    }
}
