package com.caltelix.cc.aftermarket.app.gdkbt;

import com.caltelix.cc.aftermarket.app.gdkbt.bluetooth.BluetoothDeviceSocket;
import com.caltelix.cc.aftermarket.app.gdkbt.bluetooth.BondedBluetoothDeviceScanner;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens, writes to and closes the bluetooth stream to the partmu device.
 */
public final class BtConnectionGdkImp
{

	private static final String CLASS_NAME = BtConnectionGdkImp.class.getSimpleName();
	private static final Logger LOGGER = Logger.getLogger("carla-gdkjava-------");
	protected static final boolean DEBUG = false;
	private static final int ERROR_CODE = -1;

	private final String instanceId = " [#i=" + Integer.toHexString(hashCode()) + "/#c=" + //$NON-NLS-1$ //$NON-NLS-2$
		Integer.toHexString(getClass().hashCode()) + "]"; //$NON-NLS-1$

	private BlockingQueue<byte[]> writeQueue;
	private BtReadThread readRunnable;
	private BtWriteThread writeRunnable;

	private BluetoothDeviceSocket deviceSocket;

	/**
	 * Open the stream to the partmu hardware
	 * 
	 * @param pucBtAddr byte array with the ascii bluetooth address
	 * @return int the ordinal of the resulting communication state
	 */
	public final int BtOpenComm(byte[] pucBtAddr)
	{
		String log = CLASS_NAME + "#BtOpenComm" + instanceId;	 //$NON-NLS-1$
		try
		{
			// convert bluetoothadress to string
			String adress = new String(pucBtAddr);
			// start stream to partmu
			deviceSocket = BondedBluetoothDeviceScanner.connectBondedDevice(adress);
			// A null socket is reported as BT_NOT_AKTIVE, the same state returned when any
			// unexpected exception falls through below.
			if (deviceSocket == null)
			{
				LOGGER.log(Level.SEVERE, log + ": no StreamDevice found"); //$NON-NLS-1$
				return BtCommState.BT_NOT_AKTIVE.ordinal;
			}
			LOGGER.info(log + ": BT stream open now " + adress); //$NON-NLS-1$
			// The queue must exist before the write thread starts, because the thread is handed
			// this reference. It is unbounded, so add never blocks the caller.
			writeQueue = new LinkedBlockingQueue<byte[]>();
			// start the read and write thread
			startWriteThread();
			startReadThread();
			return BtCommState.STARTED.ordinal;
		}
		catch (BtException e)
		{
			LOGGER.log(Level.WARNING, log + "BtException " + e.getMessage(), e); //$NON-NLS-1$

			// The state carried by the exception becomes the return value, so the caller sees the
			// specific failure reason.
			return e.btCommState.ordinal;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, log + "Exception " + e.getMessage(), e); //$NON-NLS-1$
		}
		catch (Throwable t)
		{
			LOGGER.log(Level.SEVERE, log + "Throwable " + t.getMessage(), t); //$NON-NLS-1$
		}
		return BtCommState.BT_NOT_AKTIVE.ordinal;
	}

	/**
	 * If the socket cannot supply its stream, the IOException reaches BtOpenComm's generic catch,
	 * and BT_NOT_AKTIVE is returned.
	 */
	private void startWriteThread() throws IOException
	{
		writeRunnable = new BtWriteThread(deviceSocket.delegate.getOutputStream(), writeQueue);
		new Thread(writeRunnable).start();
	}

	private void startReadThread() throws IOException
	{
		readRunnable = new BtReadThread(deviceSocket.delegate.getInputStream());
		new Thread(readRunnable).start();
	}

	/**
	 * Closes the stream to the partmu device
	 * 
	 * @return int Returns 0 for success / -1 on error
	 */
	public final int BtCloseComm()
	{
		// Both threads get their stop flags before the socket is closed. The read thread checks
		// its flag only between reads, so a blocked read ends only on data, end of stream or an
		// exception.
		LOGGER.info(CLASS_NAME + "#BtCloseComm" + instanceId); //$NON-NLS-1$
		closeWriteRunnable();
		closeReadRunnable();
		int rt = closeStreamDevice();
		closeWriteQueue();
		return rt;
	}

	private void closeWriteRunnable()
	{
		if (writeRunnable != null)
		{
			String log = "BtWriteThread#shutdown" + writeRunnable.instanceId; //$NON-NLS-1$
			writeRunnable.stopRequested = true;
			if (writeRunnable.writeQueue != null)
			{
				try
				{
					BtWriteThread.LOGGER.fine(log + " shutdown queue trigger"); //$NON-NLS-1$
					// a CR wakes up the waiting write thread
					byte[] trigger = { 13 };
					// The write thread sees stopRequested only after take() returns, so something
					// must be queued to wake it. This one-byte CR passes the thread's terminator
					// check and is itself written out.
					writeRunnable.writeQueue.put(trigger);
				}
				catch (InterruptedException e)
				{
					BtWriteThread.LOGGER.severe(log + " shutdown failed: " + e.toString()); //$NON-NLS-1$
				}
			}
			writeRunnable = null;
		}
	}

	private void closeReadRunnable()
	{
		if (readRunnable != null)
		{
			readRunnable.stopRequested = true;
			readRunnable = null;
		}
	}

	private int closeStreamDevice()
	{
		int rt = 0;
		String log = CLASS_NAME + "#closeStreamDevice" + instanceId; //$NON-NLS-1$
		if (deviceSocket != null)
		{
			try
			{
				deviceSocket.close();
			}
			catch (Throwable t)
			{
				LOGGER.log(Level.SEVERE, log + " Throwable: ", t); //$NON-NLS-1$
				// The reference is dropped even when close fails, so a later close does not try
				// again.
				rt = ERROR_CODE;
			}
			deviceSocket = null;
		}
		return rt;
	}

	private void closeWriteQueue()
	{
		if (writeQueue != null)
		{
			LOGGER.info(CLASS_NAME + "#closeWriteQueue" + instanceId + " set writeQueue null"); //$NON-NLS-1$ //$NON-NLS-2$
			writeQueue.clear();
			writeQueue = null;
		}
	}

	/**
	 * Writes a message into the stream
	 * 
	 * @param pucTxBuf Byte array
	 * @return Returns the number of queued bytes / -1 if the stream is not open / 0 on error
	 */
	public final int BtWriteComm(byte[] pucTxBuf)
	{
		String log = CLASS_NAME + "#BtWriteComm" + instanceId; //$NON-NLS-1$
		try
		{
			// Null before a successful BtOpenComm and after BtCloseComm.
			if (writeQueue == null)
			{
				LOGGER.severe(log + ": Write after close / non open"); //$NON-NLS-1$
				return ERROR_CODE;
			}
			// A null buffer makes add throw, which ends in the catch below and returns 0.
			boolean success = writeQueue.add(pucTxBuf);
			if (success)
			{
				LOGGER.info(log + ": added to write queue"); //$NON-NLS-1$
				// Counts bytes queued, not sent. The write thread still drops a buffer that does
				// not end in CR.
				return pucTxBuf.length;
			}
			LOGGER.severe(log + ": could not add to write queue"); //$NON-NLS-1$
		}
		catch (Throwable t)
		{
			LOGGER.log(Level.SEVERE, log + " Throwable: ", t); //$NON-NLS-1$
		}
		return 0;
	}

}
