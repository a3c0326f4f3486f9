/*
 * Maps a failed backend call, given as HTTP status, server error code and request pattern, to a
 * Problem by scanning the static RULES table. mapProblem scans the table up to four times, from
 * most to least specific: all three fields, then status and code against rules without a pattern,
 * then status and pattern against rules without a code, then status alone. Within a pass the first
 * matching rule in array order wins. valuesMatch treats two nulls as equal, so a null input only
 * matches a rule whose field is also null.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException.Problem;

import java.net.HttpURLConnection;

/**
 * Class for mapping backend problems from http codes, error codes and request patterns.
 */
public final class BackendProblemMapper implements ProblemMapper {
    /**
     * Every rule carries a status, and pairs like 1002 or 1003 recur under 400 and 404, so the
     * status is what tells them apart; order only matters where two rules could match in the same
     * pass.
     */
    public static final ProblemRule[] RULES = {

        // 403 : Forbidden.
        
        /* generic */
        new ProblemRule(Problem.FW_CORE_BE_SRV_FORBIDDEN, HttpURLConnection.HTTP_FORBIDDEN),
        new ProblemRule(Problem.FW_CORE_BE_SRV_FORBIDDEN_GET_REGISTEREDUSERS,
                HttpURLConnection.HTTP_FORBIDDEN, "GET@/registeredUsers/{userName}"),
        new ProblemRule(Problem.FW_CORE_BE_SRV_INVALID_CLIENT_USAGE, HttpURLConnection.HTTP_FORBIDDEN, 1035),

        // 401 : Unauthorized.

        /* generic */
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNAUTHORIZED, HttpURLConnection.HTTP_UNAUTHORIZED),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNAUTHORIZED_GET_REGISTEREDUSERS,
            HttpURLConnection.HTTP_UNAUTHORIZED, "GET@/registeredUsers/{userName}"),

        // 410 : Gone.

        /* stopped pilot. */
        new ProblemRule(Problem.FW_CORE_BE_SRV_STOPPED_PILOT, HttpURLConnection.HTTP_GONE, 1019),

        // 500 : Internal server error.

        /* generic */
        new ProblemRule(Problem.FW_CORE_BE_SRV_INTERNAL_SERVER_ERROR, HttpURLConnection.HTTP_INTERNAL_ERROR, 1004),

        // 502 : Bad gateway.

        /* generic */
        new ProblemRule(Problem.FW_CORE_BE_SRV_BAD_GATEWAY, HttpURLConnection.HTTP_BAD_GATEWAY),

        // 503 : Unavailable.

        /* generic */
        new ProblemRule(Problem.FW_CORE_BE_SRV_SERVICE_UNAVAILABLE, HttpURLConnection.HTTP_UNAVAILABLE),

        // 400 : Bad request

        /* generic */
        new ProblemRule(Problem.FW_CORE_BE_SRV_INVALID_REQUEST, HttpURLConnection.HTTP_BAD_REQUEST, 1000),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_OBD_ADAPTER, HttpURLConnection.HTTP_BAD_REQUEST, 1001),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_TENANT_ID_IN_PLAYLOAD, HttpURLConnection.HTTP_BAD_REQUEST, 1002),
        new ProblemRule(Problem.FW_CORE_BE_SRV_OBDADAPTER_ACCOUNT_RELATION_LIMIT_EXCEEDED,
            HttpURLConnection.HTTP_BAD_REQUEST, 1014),
        new ProblemRule(Problem.FW_CORE_BE_SRV_NONSYNC_USERNAME_PHONE, HttpURLConnection.HTTP_BAD_REQUEST, 1015),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNEXPECTED_REGISTRATION_TYPE, HttpURLConnection.HTTP_BAD_REQUEST, 1016),
        new ProblemRule(Problem.FW_CORE_BE_SRV_USER_ALREADY_EXISTS, HttpURLConnection.HTTP_BAD_REQUEST, 1017),
        new ProblemRule(Problem.FW_CORE_BE_SRV_LAST_KNOWN_MESSAGE_ID_FORMAT_ERROR,
            HttpURLConnection.HTTP_BAD_REQUEST, 2001),
        new ProblemRule(Problem.FW_CORE_BE_SRV_TENANTS_NEQ, HttpURLConnection.HTTP_BAD_REQUEST, 1024),
        new ProblemRule(Problem.FW_CORE_BE_SRV_TENANT_OF_ACCOUNT_VEHICLE_NEQ, HttpURLConnection.HTTP_BAD_REQUEST, 1032),

        /* unknown resources and related errors */
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_TENANT_ID_IN_URL, HttpURLConnection.HTTP_NOT_FOUND, 1002),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_OBD_ADAPTER_TO_ID, HttpURLConnection.HTTP_NOT_FOUND, 1001),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_VIN, HttpURLConnection.HTTP_NOT_FOUND, 1003),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_VIN_POST_STATUS, HttpURLConnection.HTTP_BAD_REQUEST,
            1003, "POST@/v2/tenants/{tenantId}/vehicles/{vin}/status"),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_VIN_POST_STATUS, HttpURLConnection.HTTP_NOT_FOUND,
                1003, "POST@/v2/tenants/{tenantId}/vehicles/{effectiveVin}/status"),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_BINARY_RESOURCE, HttpURLConnection.HTTP_NOT_FOUND,
            1031),
        new ProblemRule(Problem.FW_CORE_BE_SRV_BINARY_RESOURCE_TOO_LARGE, HttpURLConnection.HTTP_BAD_REQUEST,
            1033),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_ACCOUNT, HttpURLConnection.HTTP_NOT_FOUND, 1006),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNKNOWN_OFFER, HttpURLConnection.HTTP_NOT_FOUND, 1023),

        /* blocked obd adapter */
        new ProblemRule(Problem.FW_CORE_BE_SRV_BLOCKED_OBD_ADAPTER, HttpURLConnection.HTTP_BAD_REQUEST, 1027),

        /* vehicle is already in the garage. */
        new ProblemRule(Problem.FW_CORE_BE_SRV_VEHICLE_ALREADY_IN_GARAGE, HttpURLConnection.HTTP_BAD_REQUEST, 1028),
        new ProblemRule(Problem.FW_CORE_BE_SRV_UNSUPPORTED_FILTER, HttpURLConnection.HTTP_BAD_REQUEST, 1029),

        /* vehicle is not in the garage. */
        new ProblemRule(Problem.FW_CORE_BE_SRV_VEHICLE_NOT_IN_GARAGE, HttpURLConnection.HTTP_BAD_REQUEST, 1030)
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public Problem mapProblem(final Integer httpStatus, final Integer serverError,
            final String requestPattern) {
        // Returns early when nothing at all is known about the failure.
        if ((httpStatus == null) && (serverError == null) && (requestPattern == null)) {
            return Problem.SERVER_UNKNOWN_ERROR;
        }

        // 1st pass : status code and error code and request pattern with matching problem.
        for (ProblemRule rule : BackendProblemMapper.RULES) {
            // Pass 1 needs all three fields equal, nulls included: 403 with no code and pattern
            // "GET@/registeredUsers/{userName}" matches
            // FW_CORE_BE_SRV_FORBIDDEN_GET_REGISTEREDUSERS here, since that rule's code is null
            // too.
            if (valuesMatch(rule.httpStatus, httpStatus) && valuesMatch(rule.errorCode, serverError)
                    && valuesMatch(rule.requestPattern, requestPattern)) {

                return rule.problem;
            }
        }

        // 2nd pass : status code and error code with matching problem.
        for (ProblemRule rule : BackendProblemMapper.RULES) {
            // Pass 2 ignores the given pattern: 404 with code 1003 and pattern "GET@/x" fails pass
            // 1, then matches FW_CORE_BE_SRV_UNKNOWN_VIN, whose pattern is null.
            if (valuesMatch(rule.httpStatus, httpStatus) && valuesMatch(rule.errorCode, serverError)
                    && rule.requestPattern == null) {

                return rule.problem;
            }
        }

        // 3rd pass : status code and request pattern with matching problem.
        for (ProblemRule rule : BackendProblemMapper.RULES) {
            // Pass 3 ignores the given error code: 401 with code 9999 and pattern
            // "GET@/registeredUsers/{userName}" yields
            // FW_CORE_BE_SRV_UNAUTHORIZED_GET_REGISTEREDUSERS.
            if (valuesMatch(rule.httpStatus, httpStatus) && rule.errorCode == null
                    && valuesMatch(rule.requestPattern, requestPattern)) {

                return rule.problem;
            }
        }

        // 4th pass : status code with matching problem.
        for (ProblemRule rule : BackendProblemMapper.RULES) {
            // Pass 4 takes the status-only rule: 403 with unlisted code 1999 and an unknown
            // pattern yields FW_CORE_BE_SRV_FORBIDDEN; 400, 404, 410 and 500 have no such rule.
            if (valuesMatch(rule.httpStatus, httpStatus) && rule.errorCode == null && rule.requestPattern == null) {

                return rule.problem;
            }
        }

        // Reached when no pass matched, such as 400 with an unlisted code like 1999.
        return Problem.SERVER_UNKNOWN_ERROR;
    }

    /**
     * Compares with equals rather than ==, so boxed Integer codes such as 1035 match by value even
     * when the two boxes are distinct objects.
     */
    private static boolean valuesMatch(final Object ruleValue, final Object givenValue) {
        if ((ruleValue == null) && (givenValue == null)) {
            return true;
        }
        // Exactly one side is null here, so a rule field that is set never matches a missing input
        // value, and the reverse.
        if ((ruleValue == null) || (givenValue == null)) {
            return false;
        }
        return ruleValue.equals(givenValue);
    }
}
