/*
 * Exception for messaging failures that carries a messaging error category plus, optionally,
 * either the failing message or just its id. getMessageId falls back from the stored id to the
 * failing message's id. getMessage prefixes the text with the category. getErrorType maps the many
 * messaging categories onto the smaller toolkit-wide ErrorType set.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;
import com.caltelix.cc.app.toolkit.cam.commons.ErrorType;

/**
 * MessagingException is thrown to indicate a problem within the AppToolkit messaging component.
 */
public class MessagingException extends AppToolkitException {
	
	private final static long serialVersionUID = -845848288907093283L;
	
	/**
	 * No constructor sets both the id and the failing message; the variant taking a Message leaves
	 * the id null, and the variant taking a String leaves the message null.
	 */
	private final MessagingErrorType messagingErrorType;
	private final String messageID;
	private final Message failingMessage;
	
	public MessagingException(String message, Exception cause, MessagingErrorType messagingErrorType, Message failedMessage) {
		super(message, cause);
		this.messagingErrorType = messagingErrorType;
		this.messageID = null;
		this.failingMessage = failedMessage;
	}
	
	public MessagingException(String message, Exception cause, MessagingErrorType messagingErrorType, String messageID) {
		super(message, cause);
		this.messagingErrorType = messagingErrorType;
		this.messageID = messageID;
		this.failingMessage = null;
	}
	
	public MessagingException(String message, Exception cause, MessagingErrorType messagingErrorType) {
		super(message, cause);
		this.messagingErrorType = messagingErrorType;
		this.messageID = null;
		this.failingMessage = null;
	}
	
	public MessagingException(String message, MessagingErrorType messagingErrorType) {
		super(message);
		this.messagingErrorType = messagingErrorType;
		this.messageID = null;
		this.failingMessage = null;
	}
	
	/**
	 * An explicit id wins; when only a failing message was given, its id is returned, which may
	 * itself be null.
	 */
	public String getMessageId() {
		if(this.messageID == null && this.failingMessage != null) {
			return this.failingMessage.getMessageId();
		}
		return messageID;
	}
	
	public Message getFailingMessage() {
		return failingMessage;
	}
	
	public MessagingErrorType getMessagingErrorType() {
		return this.messagingErrorType;
	}

	/**
	 * A NETWORK_ERROR with text "timeout" yields the category's string form, then ": timeout";
	 * with no category the plain text is returned.
	 */
	@Override
	public String getMessage() {
		MessagingErrorType type = getMessagingErrorType();
		if(type != null) {
			return type + ": " + super.getMessage();
		}
		else {
			return super.getMessage();
		}
	}

	@Override
	public ErrorType getErrorType() {
		ErrorType result;
		// The category must be non-null here, since switching on a null enum throws
		// NullPointerException, unlike getMessage, which checks for null.
		switch(this.messagingErrorType) {
			case BACKEND_ERROR: {
				result = ErrorType.BACKEND_ERROR;
				break;
			}
			case BAD_REQUEST: {
				result = ErrorType.BAD_REQUEST;
				break;
			}
			// Content that is missing or cannot be parsed counts as a bad response rather than a
			// bad request.
			case CANNOT_PARSE_CONTENT:
			case NO_CONTENT: {
				result = ErrorType.BAD_RESPONSE;
				break;
			}
			// Type mismatches, cipher and setup faults, and a missing channel, endpoint or sender
			// all reduce to a configuration error.
			case CLASS_TYPE_INCOMPATIBLE:
			case RESPONSE_TYPE_INCOMPATIBLE:
			case RESPONSE_TYPE_UNKNOWN:
			case CIPHER_ERROR:
			case CONFIGURATION_ERROR:
			case GCM_DISABLED:
			case GCM_MISSING:
			case GCM_UPDATE_REQUIRED:
			case NO_CHANNEL_FOR_NAME:
			case NO_END_POINT:
			case NO_MESSAGE_SENDER: {
				result = ErrorType.CONFIGURATION_ERROR;
				break;
			}
			case NOT_AUTHORIZED: {
				result = ErrorType.NOT_AUTHORIZED;
				break;
			}
			case INTERNAL_ERROR:
			case UKNOWN_ERROR: {
				result = ErrorType.INTERNAL_ERROR;
				break;
			}
			case NETWORK_ERROR:
			case GCM_REGISTRATION_FAILED: {
				result = ErrorType.NETWORK_ERROR;
				break;
			}
			case MESSAGE_FORMATTING_FAILED:
			case NO_MESSAGE:
			case NO_RESOURCE_OWNER_REGISTERED: {
				result = ErrorType.USAGE_ERROR;
				break;
			}
			case RESOURCE_NOT_FOUND: {
				result = ErrorType.RESOURCE_NOT_FOUND;
				break;
			}
			// Both RESPONSE_NOT_OK and any category not listed here fall back to an internal
			// error.
			case RESPONSE_NOT_OK: {
				result = ErrorType.INTERNAL_ERROR;
				break;
			}
			default: {
				result = ErrorType.INTERNAL_ERROR;
				break;
			}
		}
		return result;
	}
}
