/*
 * Unchecked exception that only passes its message to RuntimeException.
 */
package com.ixtatia.mbfa.android.ui.vehicle.manage;

public class NetworkNotAvailableException extends RuntimeException
{
	public NetworkNotAvailableException(String message)
	{
		super(message);
	}
}
