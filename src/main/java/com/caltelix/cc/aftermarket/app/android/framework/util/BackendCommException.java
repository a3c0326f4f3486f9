package com.caltelix.cc.aftermarket.app.android.framework.util;

import com.caltelix.cc.aftermarket.app.android.framework.FrameworkException;

import java.net.MalformedURLException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;

/**
 * {@link Exception} for problems with communication with backend server.
 * <br>
 * Provides information about the type of failure and protocol details of the
 * Backend service.
 *
 */
public class BackendCommException extends FrameworkException {

	public static enum HttpMethod {
		DELETE, GET, POST, PUT;
	}

	/**
	 * Enumeration of all failure modes of the Backend service that are
	 * handled by the Client.
	 * <br/>
	 * The client verification errors have error codes 3xx.
	 *
	 */
	public static enum Problem {

		// Backend problems when the server is reached successfully

		FW_CORE_BE_SRV_INVALID_REQUEST(201),

		FW_CORE_BE_SRV_UNKNOWN_OBD_ADAPTER(202),

		/**
		 * Codes are not declared in numeric order (230 follows 202), so ordinal() does not follow
		 * the code. Use the code field.
		 */
		FW_CORE_BE_SRV_UNKNOWN_OBD_ADAPTER_TO_ID(230),

		FW_CORE_BE_SRV_UNKNOWN_TENANT_ID_IN_PLAYLOAD(203),

		FW_CORE_BE_SRV_OBDADAPTER_ACCOUNT_RELATION_LIMIT_EXCEEDED(204),

		FW_CORE_BE_SRV_NONSYNC_USERNAME_PHONE(205),

		FW_CORE_BE_SRV_UNEXPECTED_REGISTRATION_TYPE(206),

		FW_CORE_BE_SRV_USER_ALREADY_EXISTS(207),

		FW_CORE_BE_SRV_LAST_KNOWN_MESSAGE_ID_FORMAT_ERROR(208),

		FW_CORE_BE_SRV_TENANTS_NEQ(209),

		FW_CORE_BE_SRV_UNAUTHORIZED(210),

		FW_CORE_BE_SRV_UNAUTHORIZED_GET_REGISTEREDUSERS(211),

		FW_CORE_BE_SRV_BLOCKED_OBD_ADAPTER(212),

		FW_CORE_BE_SRV_VEHICLE_ALREADY_IN_GARAGE(213),

		FW_CORE_BE_SRV_UNSUPPORTED_FILTER(214),

		FW_CORE_BE_SRV_VEHICLE_NOT_IN_GARAGE(215),

		FW_CORE_BE_SRV_TENANT_OF_ACCOUNT_VEHICLE_NEQ(216),

		FW_CORE_BE_SRV_FORBIDDEN(220),

		FW_CORE_BE_SRV_FORBIDDEN_GET_REGISTEREDUSERS(221),

		FW_CORE_BE_SRV_INVALID_CLIENT_USAGE(222),

		FW_CORE_BE_SRV_UNKNOWN_TENANT_ID_IN_URL(231),

		FW_CORE_BE_SRV_UNKNOWN_VIN(232),

		FW_CORE_BE_SRV_UNKNOWN_ACCOUNT(233),

		FW_CORE_BE_SRV_UNKNOWN_ACCOUNT_PUT_REGISTEREDUSERS_PASSWORD(234),

		FW_CORE_BE_SRV_UNKNOWN_OFFER(235),

		FW_CORE_BE_SRV_UNKNOWN_VIN_POST_STATUS(236),

		FW_CORE_BE_SRV_UNKNOWN_BINARY_RESOURCE(237),

		FW_CORE_BE_SRV_BINARY_RESOURCE_TOO_LARGE(238),

		FW_CORE_BE_SRV_STOPPED_PILOT(240),

		FW_CORE_BE_SRV_INTERNAL_SERVER_ERROR(250),
		FW_CORE_BE_SRV_BAD_GATEWAY(251),
		FW_CORE_BE_SRV_SERVICE_UNAVAILABLE(252),

		// Client problems when reaching the server

		FW_CORE_BE_CLI_CONFIG_ERROR(300),

		FW_CORE_BE_CLI_NO_VIN(301),

		FW_CORE_BE_CLI_NETWORK(302),

		FW_CORE_BE_CLI_JSON_DECODING_ERROR(303),

		FW_CORE_BE_CLI_SSL_HANDSHAKE(304),

		FW_CORE_BE_CLI_SSL_PEER_UNVERIFIED(305),

		// Undefined problem
		SERVER_UNKNOWN_ERROR(0);

		/** Protocol value for the error code. */
		private final int code;

		/**
		 * Each constant's code is fixed: 2xx for failures reported by the server, 3xx for
		 * client-side ones, 0 when unknown.
		 */
		Problem(final int aCode) {
			this.code = aCode;
		}

	}

	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 5413500720141107819L;

	/** Is there an error code in the response? If yes, then it is stored here. */
	public final Integer errorCode;

	/**
	 * Null when no status is known. The cause-based constructor sets only 401, and only on an
	 * authentication challenge.
	 */
	public final Integer httpStatusCode;

	/**
	 * Never null, because every constructor ends in the private one, which rejects null.
	 */
	public final Problem problem;

	/**
	 * No error code and no cause.
	 */
	public BackendCommException(final Integer aHttpStatusCode, final String message, final Problem problem) {
		this(aHttpStatusCode, null, message, problem);
	}

	/**
	 * Construct this exception from all of its details.
	 *
	 * @param aHttpStatusCode
	 *            optional HTTP status code, or null if not known.
	 * @param aEcode
	 *            optional error code that is reported in the error response
	 *            or null if not known.
	 * @param aMessage
	 *            the error message, will be the exception message
	 * @param aCauseThrowable
	 *            associated throwable that is the actual cause of this instance,
	 *            or null.
	 * @param aProblem
	 *            error situation, must not be null.
	 */
	private BackendCommException(final Integer aHttpStatusCode, final Integer aEcode, final String aMessage, final Throwable aCauseThrowable,
			final Problem aProblem) {
		super(aMessage, aCauseThrowable);
		this.errorCode = aEcode;
		this.httpStatusCode = aHttpStatusCode;
		// Validate.notNull throws NullPointerException on null and otherwise returns its argument,
		// so the check and the assignment happen together.
		this.problem = Validate.notNull(aProblem);
	}

	/**
	 * Construct this exception without HTTP status code, error code and cause.
	 *
	 * @param aMessage
	 *            the error message, will be the exception message
	 * @param aProblem
	 *            error situation, must not be null.
	 */
	public BackendCommException(final String aMessage, final Problem aProblem) {
		this(null, null, aMessage, null, aProblem);
	}

	public BackendCommException(final Integer aHttpStatusCode, final Integer aEcode, final String aMessage, final Problem aProblem) {
		this(aHttpStatusCode, aEcode, aMessage, null, aProblem);
	}

	/**
	 * @see #BackendCommException(String, Problem)
	 */
	public BackendCommException(final String aMessage, final Throwable aCause, final Problem aProblem) {
		this(null, null, aMessage, aCause, aProblem);
	}

	/**
	 * Backend communication exception with one of the problems {@link Problem#FW_CORE_BE_CLI_CONFIG_ERROR}, {@link Problem#FW_CORE_BE_CLI_NETWORK},
	 * {@link Problem#FW_CORE_BE_CLI_SSL_HANDSHAKE}, {@link Problem#FW_CORE_BE_CLI_SSL_PEER_UNVERIFIED}, {@link Problem#FW_CORE_BE_SRV_UNAUTHORIZED},
	 * {@link Problem#FW_CORE_BE_SRV_UNAUTHORIZED_GET_REGISTEREDUSERS}
	 *
	 * @param message
	 * 		the error message of this {@link BackendCommException}
	 * @param cause
	 * 		the cause of this {@link BackendCommException}, must not be null
	 * @param httpMethodAndPath
	 * 		the HTTP method of the failed request plus its resource path, must not be null
	 * @see AuthChallengeChecker#isAuthenticationChallenge(Throwable)
	 */
	public BackendCommException(final String message, final Throwable cause, final String httpMethodAndPath) {

		// Java evaluates arguments left to right, so cause is null-checked before
		// httpMethodAndPath. Precedence: an authentication challenge in the cause message wins
		// over the cause type. Then come SSL peer-unverified and SSL handshake, then security, URL
		// and JSON errors as configuration errors, and anything else as network. The path must
		// equal the literal template exactly. Example: any cause with "authentication challenge"
		// on "GET@/registeredUsers/{userName}" gives 401 and
		// FW_CORE_BE_SRV_UNAUTHORIZED_GET_REGISTEREDUSERS.
		this(
				// if there is an authentication challenge then the HTTP status code is 401 UNAUTHORIZED,
				// otherwise nothing is known about the HTTP status code since the request failed for technical reasons.
				AuthChallengeChecker.isAuthenticationChallenge(Validate.notNull(cause)) ? Integer.valueOf(401) : null
				,
				// httpMethodAndPath is validated whatever the cause is
				null, message, cause, Validate.notNull(httpMethodAndPath) != null && AuthChallengeChecker.isAuthenticationChallenge(cause)
						? ("GET@/registeredUsers/{userName}".equals(httpMethodAndPath)
								? Problem.FW_CORE_BE_SRV_UNAUTHORIZED_GET_REGISTEREDUSERS
								: Problem.FW_CORE_BE_SRV_UNAUTHORIZED)
						:  cause instanceof SSLPeerUnverifiedException
								? Problem.FW_CORE_BE_CLI_SSL_PEER_UNVERIFIED
								:  cause instanceof SSLHandshakeException
										? Problem.FW_CORE_BE_CLI_SSL_HANDSHAKE
										:  cause instanceof GeneralSecurityException
												? Problem.FW_CORE_BE_CLI_CONFIG_ERROR
												:  cause instanceof MalformedURLException
														? Problem.FW_CORE_BE_CLI_CONFIG_ERROR
														:  cause instanceof JSONException
																? Problem.FW_CORE_BE_CLI_CONFIG_ERROR
																:  Problem.FW_CORE_BE_CLI_NETWORK

		);
	}

	@Override
	public final String toString() {
		// Each part is appended only when non-null. Example: "BackendCommException
		// problem=FW_CORE_BE_CLI_NETWORK message=timeout cause=SocketTimeoutException:Read timed
		// out". A null cause message prints as "null".
		final StringBuilder sb = new StringBuilder();

		sb.append(this.getClass().getSimpleName());

		if (this.problem != null) {
			sb.append(" problem=");
			sb.append(this.problem);
		}

		if (this.httpStatusCode != null) {
			sb.append(" httpStatusCode=");
			sb.append(this.httpStatusCode);
		}

		if (this.errorCode != null) {
			sb.append(" errorCode=");
			sb.append(this.errorCode);
		}

		if (this.getMessage() != null) {
			sb.append(" message=");
			sb.append(this.getMessage());
		}

		if (this.getCause() != null) {
			sb.append(" cause=");
			sb.append(this.getCause().getClass().getSimpleName());
			sb.append(':');
			sb.append(this.getCause().getMessage());
		}

		return sb.toString();
	}

}
