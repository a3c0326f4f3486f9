/*
 * Base type for every message, whose identity rests only on its id, while each subclass supplies
 * its own type string.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

/**
 * The root class for all messages.
 */
public abstract class Message {
	
	private String messageId = null;
	
	public String getMessageId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	
	@Override
	public boolean equals(Object other) {
		if(!(other instanceof Message)) {
			return super.equals(other);
		}
		Message that = (Message)other;
		// Equality needs both ids to be non-null and equal, so a message without an id equals no
		// other message, nor itself, while its hashCode is 0.
		if(this.messageId != null && that.getMessageId() != null) {
			return this.messageId.equals(that.getMessageId());
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		if(this.messageId == null) {
			return 0;
		}
		return this.messageId.hashCode();
	}
	
	public abstract String getMessageType();
}
