package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;

/**
 * Entity-like object for storing matching information for server _problems_.
 */
public final class ProblemRule {
    /** http status code of the faulty server response. */
    final Integer httpStatus;
    /** application server error code. */
    final Integer errorCode;
    /**
     * The _request pattern_ describes one combination of request method and URL, to which this error is associated with.
     * It allows telling apart server errors that share the same error code and HTTP status.
     */
    final String requestPattern;
    /** referenced problem. */
    final Problem problem;

    ProblemRule(final Problem problem, final Integer httpStatus) {
        this(problem, httpStatus, null, null);
    }

    ProblemRule(final Problem problem, final Integer httpStatus, final String requestPattern) {
        this(problem, httpStatus, null, requestPattern);
    }

    /**
     * A bare null as the third argument does not compile, since it fits both this and the String
     * overload.
     */
    ProblemRule(final Problem problem, final Integer httpStatus, final Integer errorCode) {
        this(problem, httpStatus, errorCode, null);
    }

    /**
     * A null errorCode or requestPattern leaves that field unconstrained in the later passes of
     * BackendProblemMapper. In the first pass, however, it matches only an absent value.
     */
    ProblemRule(final Problem problem, final Integer httpStatus, final Integer errorCode,
            final String requestPattern) {

        this.problem = problem;
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
        this.requestPattern = requestPattern;
    }

}
