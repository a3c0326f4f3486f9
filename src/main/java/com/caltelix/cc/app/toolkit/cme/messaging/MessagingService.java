package com.caltelix.cc.app.toolkit.cme.messaging;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponent;
import com.caltelix.cc.app.toolkit.cam.commons.AppToolkitException;

import java.util.Map;

/**
 * The MessagingService component supports the sending and receiving of messages.
 */
public interface MessagingService extends AppComponent {

	/**
	 * Taken from this interface's own package at class load, so it follows if the package is
	 * renamed.
	 */
	public static final String PACKAGE_NAME = MessagingService.class.getPackage().getName();
	/**
	 * Fixed string keys that name these entries in string-keyed maps.
	 */
	public static final String MESSAGE_ID_KEY = "message_id";
	public static final String CHANNEL_NAME_KEY = "channel_name";
	public static final String JOB_ID_KEY = "job_id";
	public static final String JOB_PERSISTENT_KEY = "job_persistent";

	/**
	 * Sends a message given as a string.
	 */
	public String sendMessage(String messageId, String messageAsJSON,
			MessageListener listener);

	public String sendMessage(String messageId,
			Map<String, String> messageEntries, MessageListener listener);

	public String sendMessage(String messageId, Message message, DeliveryListener deliveryListener, RetryPolicy retryPolicy);

	public String sendMessageAsync(String messageId, Message message, DeliveryListener deliveryListener, RetryPolicy retryPolicy);

	/**
	 * Starts the messaging component.
	 */
	public void start() throws AppToolkitException;

	/**
	 * Registers a listener to listen to messages from the server.
	 */
	public void registerListener(MessageListener<? extends Message> listener);

	/**
	 * Registers a listener to listen to messages received via the given channel.
	 */
	public void registerListener(String channelName,
			MessageListener<? extends Message> listener);

	/**
	 * Unregisters a listener from the given channel.
	 */
	public void unregisterListener(String channelName,
			MessageListener<? extends Message> listener);

	/**
	 * Obtains a messaging channel for the endpoint with the given name.
	 */
	public MessagingClient getChannel(String channelName);

	/**
	 * Needs the message id as well as the job id, unlike the per-channel
	 * MessagingClient.getJobStatus.
	 */
	public JobStatus getJobStatus(String p_messageId, String p_jobId);

	/**
	 * Listens on a named topic; the returned string is passed back unchanged.
	 */
	public String subscribe(String topic, MessageListener listener);


}
