package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;

/**
 * Maps Http and BE Error codes to problems.
 */
public interface ProblemMapper {
    /** The default problem mapper. */
    public static final ProblemMapper DEFAULT = new BackendProblemMapper();

    /**
     * Maps BE and Http error codes to BackendCommException.Problem.
     *
     * @param httpCode the http error code
     * @param beCode the be error code
     * @param beMessage the be message
     * @return the mapped problem
     */
    BackendCommException.Problem mapProblem(Integer httpCode, Integer beCode, String beMessage);
}
