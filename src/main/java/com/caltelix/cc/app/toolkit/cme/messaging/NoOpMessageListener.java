/*
 * Listener whose callbacks all do nothing, backing the shared MessageListener.NO_OP2 constant; it
 * ignores results, errors, messages, channel messages and failures.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorResult;

import java.util.Map;

final class NoOpMessageListener implements MessageListener<Message> {

	@Override
	public void onError(ErrorResult errorResult) {
	}

	@Override
	public void onResult(Map<String, Object> map) {
	}

	@Override
	public void onMessage(Map map0, Message Message) {
	}

	@Override
	public void onChannelMessage(Map map, String message) {
	}

	@Override
	public void onMessageFailed(Map map, Message failedMessage) {
	}

}
