package com.caltelix.cc.aftermarket.app.gdkbt;

import java.util.logging.Logger;

/**
 * Carries the BtCommState that BtOpenComm hands back to its caller as an ordinal.
 */
public final class BtException extends Exception
{
	private static final long serialVersionUID = 5425298792586537170L;

	private static final Logger LOGGER = Logger.getLogger("carla-gdkjava-------");

	final BtCommState btCommState;

	/**
	 * @param btCommState - the reason for that exception wrapping information
	 * @param message - an additional message
	 * @param cause - the exception causing that exception
	 */
	public BtException(BtCommState btCommState, String message, Throwable cause)
	{
		super(message, cause);
		this.btCommState = btCommState;
		// btCommState must not be null, since it is dereferenced here. Every construction is
		// logged, whether or not the exception is thrown.
		LOGGER.warning("BtException message=" + message + " btCommState=" + btCommState.ordinal); //$NON-NLS-1$//$NON-NLS-2$
	}

	/**
	 * @param btCommState - the reason for that exception wrapping information
	 * @param message - an additional message
	 */
	public BtException(BtCommState btCommState, String message)
	{
		super(message);
		this.btCommState = btCommState;
		LOGGER.warning("BtException message=" + message + " btCommState=" + btCommState.ordinal); //$NON-NLS-1$//$NON-NLS-2$
	}

	@Override
	public final String getMessage()
	{
		// Prefixes the state to the message. For example, NO_PING with "x" gives
		// "COMM_STATE_NO_PING (3) x".
		return btCommState.toString() + ' ' + super.getMessage();
	}

}
