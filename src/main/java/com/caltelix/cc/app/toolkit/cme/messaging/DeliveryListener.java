package com.caltelix.cc.app.toolkit.cme.messaging;

import com.caltelix.cc.app.toolkit.cam.commons.ErrorResult;

/**
* A subinterface of MessageListener to call in case of successful
* and unsuccessful message sending as delivery receipt.
*/
public interface DeliveryListener<T extends Message> extends MessageListener<T> {
/**
	 * Called in case of successful or unsuccessful sending a message.
	 */
	public void onDeliveryReceipt(ErrorResult errorResult);
}
