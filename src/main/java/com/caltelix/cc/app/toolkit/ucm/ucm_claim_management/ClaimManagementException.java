/*
 * Signals claim management failures. Its constructors are protected, so only subclasses and code
 * in this package create it, and every instance reports ErrorType.INTERNAL_ERROR.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

@SuppressWarnings("serial")
public class ClaimManagementException extends AppToolkitException {

    protected ClaimManagementException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    protected ClaimManagementException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.INTERNAL_ERROR;
    }
}
