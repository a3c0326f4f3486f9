/*
 * Callback that receives either a coded result object or a failure reason.
 */
package com.meldalio.connected.car.driverslogbook;

/**
 * Logbook Interface
 */
public interface LogbookListener {

	public void onResult(int resultcode, Object result);
	public void onFailure(String failureReasion);
}
