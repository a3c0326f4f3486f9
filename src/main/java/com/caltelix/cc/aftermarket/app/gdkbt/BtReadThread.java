package com.caltelix.cc.aftermarket.app.gdkbt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gets the data from the input stream and forwards it to a native function
 */
public final class BtReadThread implements Runnable
{

	private static final Logger LOGGER = Logger.getLogger("carla-gdkjava-------"); //$NON-NLS-1$
	private final String instanceId;

	private InputStream inputStream;
	volatile boolean stopRequested;

	/**
	 * @param inputStream the inputstream to read from
	 */
	public BtReadThread(InputStream inputStream)
	{
		// Loads the native library before run() can call doRx, so the native method is bound in
		// time.
		System.loadLibrary("gdk"); //$NON-NLS-1$// Das Aufrufen dieser Methode sorgt für einen automatischen Aufruf der
		// JNI_OnLoad-Funktionen
		this.inputStream = inputStream;
		stopRequested = false;
		this.instanceId = " [#i=" + Integer.toHexString(hashCode()) + "/#c=" + Integer.toHexString(getClass().hashCode()) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public final void run()
	{
		String log = "BtReadThread#run " + instanceId; //$NON-NLS-1$
		LOGGER.info("ENTER " + log + " BtReadThread started"); //$NON-NLS-1$ //$NON-NLS-2$
		// buffer collecting the bytes of one command
		final int BUFFER_LENGTH = 700;
		ByteBuffer cmdbuff = ByteBuffer.allocate(BUFFER_LENGTH);
		// Starts as CR so that a thread which reads nothing raises no warning about an
		// unterminated last byte.
		byte datain = 13;
		byte[] bufin;
		while (!stopRequested)
		{
			bufin = new byte[BUFFER_LENGTH];
			try
			{
				// At end of stream read returns -1. The for loop then does nothing and the while
				// loop exits.
				int available = inputStream.read(bufin);
				if (available < 0)
				{
					// end of stream reached
					stopRequested = true;
				}
				for (int i = 0; i < available; i++)
				{
					datain = bufin[i];
					// Either CR or NACK (7) ends a command. The terminator itself is included in
					// the bytes passed to doRx.
					if (datain == 13)
					{
						// ENDE Kommando
						int bytesInBuff = cmdbuff.position();
						LOGGER.fine(log + " one cmd with " + bytesInBuff + " length"); //$NON-NLS-1$ //$NON-NLS-2$
						cmdbuff.put(datain);
						flushCommand(cmdbuff);
					}
					else if (datain == 7)
					{
						// NACK
						cmdbuff.put(datain);
						flushCommand(cmdbuff);
					}
					else
					{
						// Two slots stay free so a terminator still fits: at most 698 data bytes
						// plus the CR makes 699 of 700. When the limit is hit, the buffered bytes
						// and the current byte are both dropped.
						if (cmdbuff.position() >= BUFFER_LENGTH - 2)
						{
							LOGGER.severe(log + " RX size exceeded, cleared buffer"); //$NON-NLS-1$
							cmdbuff.clear();
						}
						else
						{
							cmdbuff.put(datain);
						}
					}
				}
			}
			catch (IOException e)
			{
				LOGGER.log(Level.WARNING, log + " problem: " + e.getMessage(), e); //$NON-NLS-1$
				stopRequested = true;
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, log + " Exception: ", e); //$NON-NLS-1$
				stopRequested = true;
			}
		}
		// Only inspects what is left after the loop ends. It reports unread input or an
		// unterminated last command and reads nothing further.
		checkEndStateOfInputStream(datain);
		inputStream = null;
		LOGGER.info("LEAVE " + log + " BtReadThread terminated"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void checkEndStateOfInputStream(byte lastByte)
	{
		String log = "BtReadThread#checkEndStateOfInputStream " + instanceId; //$NON-NLS-1$
		if (inputStream != null)
		{
			try
			{
				int bytesInStream = inputStream.available();
				if (bytesInStream > 0)
				{
					LOGGER.warning(log + " Input stream not empty."); //$NON-NLS-1$
				}
				else if ((lastByte != 7) && (lastByte != 13))
				{
					LOGGER.warning(log + " last processed byte not NACK or CR!"); //$NON-NLS-1$
				}
			}
			catch (IOException e)
			{
				LOGGER.log(Level.SEVERE, log + " Exception: ", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Copies bytes 0 to position-1, then resets the buffer for the next command. For example, "AB"
	 * followed by CR yields a 3-byte array.
	 */
	private void flushCommand(ByteBuffer cmdbuff)
	{
		int bytesInBuff = cmdbuff.position();
		byte[] bytes = new byte[bytesInBuff];
		cmdbuff.rewind();
		cmdbuff.get(bytes, 0, bytesInBuff);
		cmdbuff.clear();
		doRx(bytes);
	}

	/**
	 * @param pucRxBuf the bytes to receive
	 */
	public final native void doRx(byte[] pucRxBuf);
}
