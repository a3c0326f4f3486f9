package com.caltelix.cc.aftermarket.app.gdkbt;

import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gets the data from the BlockingQueue and write it to the output stream
 */
public final class BtWriteThread implements Runnable
{

	// if the information should get logged that is maintained in this class
	// adapt it here
	static final Logger LOGGER = Logger.getLogger("carla-gdkjava-------"); //$NON-NLS-1$

	private OutputStream outputStream;
	BlockingQueue<byte[]> writeQueue;
	volatile boolean stopRequested;
	final String instanceId;

	BtWriteThread(OutputStream outputStream, BlockingQueue<byte[]> writeQueue)
	{
		this.writeQueue = writeQueue;
		this.outputStream = outputStream;
		stopRequested = false;
		this.instanceId = " [#i=" + Integer.toHexString(hashCode()) + "/#c=" + Integer.toHexString(getClass().hashCode()) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Override
	public final void run()
	{
		String log = "BtWriteThread#run" + instanceId; //$NON-NLS-1$
		LOGGER.info("ENTER " + log + " BtWriteThread started"); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			while (!stopRequested)
			{
				// Blocks until an element is queued. stopRequested is only checked after this
				// returns.
				byte[] value = writeQueue.take();
				if (value == null)
				{
					LOGGER.severe(log + ": Queue is empty"); //$NON-NLS-1$
					continue;
				}
				else if (value.length == 0)
				{
					LOGGER.info(log + " queue value empty, nothing to send"); //$NON-NLS-1$
				}
				else if (value[value.length - 1] != 13)
				{
					LOGGER.severe(log + " illegally formatted command string; it will not be sent via Bluetooth"); //$NON-NLS-1$
				}
				else
				{
					outputStream.write(value);
					LOGGER.info(log + " taken from write queue and flushed to output stream"); //$NON-NLS-1$
				}
				// Flush runs for every taken element, including empty and dropped ones.
				outputStream.flush();
			}
		}
		catch (Exception e)
		{
			// Closing the socket during shutdown can make write or flush fail. With stopRequested
			// already set, such a failure is logged at info level only.
			if (stopRequested)
			{
				LOGGER.info(log + " problem during shutdown: " + e.getMessage()); //$NON-NLS-1$
			}
			else
			{
				LOGGER.log(Level.SEVERE, log + " Exception: ", e); //$NON-NLS-1$
				stopRequested = true;
			}
		}
		writeQueue = null;
		outputStream = null;
		LOGGER.info("LEAVE " + log + " BtWriteThread terminated"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
