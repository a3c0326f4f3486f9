package com.caltelix.cc.app.toolkit.cme.messaging;

import com.caltelix.cc.app.toolkit.cam.commons.ResultCallback;

import java.util.Map;

/**
 * Handler object to be called when a message is received from the server, or sending a message to the server failed.
 */
public interface MessageListener<T extends Message> extends ResultCallback {

	/**
	 * Called when a message is received.
	 */
	public void onMessage(Map<String, Object> connectionInfoMap, T message);
	
	/**
	 * Unlike onMessage, this receives the raw string as it came over a channel.
	 */
	public void onChannelMessage(Map<String, Object> connectionInfoMap, String message);

	/**
	 * Callback for failure to send a message.
	 */
	public void onMessageFailed(Map<String, Object> connectionInfoMap, T failedMessage);

	/**
	 * Shared listener whose callbacks all do nothing, for callers that need a non-null listener
	 * but ignore outcomes.
	 */
	public static final MessageListener<Message> NO_OP2 = new NoOpMessageListener();
}
