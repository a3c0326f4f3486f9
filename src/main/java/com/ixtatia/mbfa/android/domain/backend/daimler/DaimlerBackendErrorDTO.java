/*
 * Holds an error reported by a backend as a mutable bean: a numeric code, a general and a
 * technical message, and an error id, all set through accessors and printed together by toString.
 */
package com.ixtatia.mbfa.android.domain.backend.daimler;

public class DaimlerBackendErrorDTO {

    /**
     * These are known values for code, but nothing here checks that a stored code is one of them,
     * so any int is accepted.
     */
    public static final int ERROR_VEHICLE_NOT_FOUND = 1;
    public static final int ERROR_USER_NOT_FOUND = 2;
    public static final int ERROR_SERVICE_NOT_FOUND = 3;
    public static final int ERROR_INVALID_VIN = 4;

    private int code;
    private String generalMessage;
    private String technicalMessage;
    private String errorId;

    /**
     * This leaves code at 0, which matches none of the constants, and leaves all three strings
     * null.
     */
    public DaimlerBackendErrorDTO() {
        super();
    }

    /**
     * Only the code is set; the messages and error id stay null until their setters run.
     */
    public DaimlerBackendErrorDTO(final int error) {
        super();
        code = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public String getGeneralMessage() {
        return generalMessage;
    }

    public void setGeneralMessage(final String generalMessage) {
        this.generalMessage = generalMessage;
    }

    public String getTechnicalMessage() {
        return technicalMessage;
    }

    public void setTechnicalMessage(final String technicalMessage) {
        this.technicalMessage = technicalMessage;
    }

    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(final String errorId) {
        this.errorId = errorId;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // The label reads BackendErrorDTO, not the class name, and a null string prints inside
        // quotes, e.g. generalMessage='null'.
        builder.append("BackendErrorDTO{");
        builder.append("code=").append(code);
        builder.append(", generalMessage='").append(generalMessage).append('\'');
        builder.append(", technicalMessage='").append(technicalMessage).append('\'');
        builder.append(", errorId='").append(errorId).append('\'');
        builder.append('}');
        return builder.toString();
    }

}
