package com.caltelix.cc.app.toolkit.cme.messaging;

import java.util.Map;

/**
 * 
 * MessagingClient specifies the interface to be used by clients for sending a message to an end point.
 * 
 */
public interface MessagingClient {

	public EndpointInfo getEndpointInfo();

	/**
	 * The returned string is passed back as is; this interface does not define its content.
	 */
	public String subscribe(MessageListener listener);

	public String sendMessage(String jsonMessage, MessageListener listener);

	public String sendMessage(Map<String, String> messageMap,
			MessageListener listener);

	/**
	 * Sends the message asynchronously.
	 */
	public String sendMessageAsync(final Message message,
			final DeliveryListener deliveryListener, RetryPolicy retryPolicy);

	/**
	 * Takes the same arguments as sendMessageAsync.
	 */
	public String sendMessage(final Message message,DeliveryListener deliveryListener, RetryPolicy retryPolicy);

	/**
	 * Registers a listener to listen to messages sent by the server.
	 */
	public void registerListener(MessageListener<? extends Message> listener);

	/**
	 * Unregisters a listener.
	 */
	public void unregisterListener(MessageListener<? extends Message> listener);

	/**
	 * The parameter name p_jobId is kept as it stands.
	 */
	public JobStatus getJobStatus(String p_jobId);

	public void close();

}
