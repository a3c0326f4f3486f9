/*
 * A message that carries a free-form error text, null until set, and reports a fixed type string
 * so it can be told apart from other messages.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

public class ErrorResponse extends Message {
	public final static String TYPE = "com.caltelix.cc.app.toolkit/errorResponse";
	
	private String errorText = null;

	@Override
	public String getMessageType() {
		return TYPE;
	}

	public String getErrorText() {
		return this.errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

}
