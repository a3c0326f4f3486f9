/*
 * Defines eleven Bluetooth channel states as shared constants, each holding an ordinal from 0 to
 * 10 that callers can pass around as a plain int. The private constructor means only these
 * constants exist. equals and hashCode depend on the ordinal alone, and toString turns it into a
 * log label.
 */
package com.caltelix.cc.aftermarket.app.gdkbt;

/**
 * Enum like class representing the state of the bluetooth channel
 */
public final class BtCommState
{
	/** STOPPED state */
	public static final BtCommState STOPPED = new BtCommState(0);
	/** STARTED state */
	public static final BtCommState STARTED = new BtCommState(1);
	/** NAME_NOT_FOUND state */
	public static final BtCommState NAME_NOT_FOUND = new BtCommState(2);
	/** NO_PING state */
	public static final BtCommState NO_PING = new BtCommState(3);
	/** WRONG_PARTMU_VERSION state */
	public static final BtCommState WRONG_PARTMU_VERSION = new BtCommState(4);
	/** BT_NOT_AKTIVE state */
	public static final BtCommState BT_NOT_AKTIVE = new BtCommState(5);
	/** DEVICE_DISAPPEARED state */
	public static final BtCommState DEVICE_DISAPPEARED = new BtCommState(6);
	/** DEVICE_NO_SPP state */
	public static final BtCommState DEVICE_NO_SPP = new BtCommState(7);
	/** NOT_CONNECTABLE state */
	public static final BtCommState NOT_CONNECTABLE = new BtCommState(8);
	/** ILLEGAL_STATE_BT_DISCOVERY state */
	public static final BtCommState ILLEGAL_STATE_BT_DISCOVERY = new BtCommState(9);
	/** CONNECT_TIMEOUT state */
	public static final BtCommState CONNECT_TIMEOUT = new BtCommState(10);

	/* ordinal value of this state */
	final int ordinal;

	private BtCommState(int ordinal)
	{
		// The bound matches the constants above, so a new state with ordinal 11 would throw here
		// until the bound is raised, and toString would need a case for it too.
		if (ordinal < 0 || ordinal > 10)
		{
			throw new IllegalArgumentException("Ordinal " + ordinal + " not valid!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		this.ordinal = ordinal;
	}

	@Override
	public final boolean equals(Object obj)
	{
		// Equality compares ordinals, not references, so two objects with the same ordinal count
		// as equal.
		return (obj instanceof BtCommState) && (this.ordinal == ((BtCommState) obj).ordinal);
	}

	@Override
	public final int hashCode()
	{
		// Using the ordinal keeps hashCode consistent with equals and gives each state a distinct
		// hash.
		return this.ordinal;
	}

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		// The default branch is reached only if the constructor's range and these cases stop
		// matching.
		switch (this.ordinal)
		{
			case 0:
			{
				sb.append("COMM_STATE_STOPPED"); //$NON-NLS-1$
				break;
			}
			case 1:
			{
				sb.append("COMM_STATE_STARTED"); //$NON-NLS-1$
				break;
			}
			case 2:
			{
				sb.append("COMM_STATE_NAME_NOT_FOUND"); //$NON-NLS-1$
				break;
			}
			case 3:
			{
				sb.append("COMM_STATE_NO_PING"); //$NON-NLS-1$
				break;
			}
			case 4:
			{
				sb.append("COMM_STATE_WRONG_PARTMU_VERSION"); //$NON-NLS-1$
				break;
			}
			case 5:
			{
				sb.append("COMM_STATE_BT_NOT_AKTIVE"); //$NON-NLS-1$
				break;
			}
			case 6:
			{
				sb.append("COMM_STATE_DEVICE_DISAPPEARED"); //$NON-NLS-1$
				break;
			}
			case 7:
			{
				sb.append("COMM_STATE_DEVICE_NO_SPP"); //$NON-NLS-1$
				break;
			}
			case 8:
			{
				sb.append("COMM_STATE_NOT_CONNECTABLE"); //$NON-NLS-1$
				break;
			}
			case 9:
			{
				sb.append("COMM_STATE_ILLEGAL_STATE_BT_DISCOVERY"); //$NON-NLS-1$
				break;
			}
			case 10:
			{
				sb.append("COMM_STATE_CONNECT_TIMEOUT"); //$NON-NLS-1$
				break;
			}
			default:
			{
				sb.append("UNKNOWN"); //$NON-NLS-1$
			}
		}
		// The ordinal is always appended, so CONNECT_TIMEOUT prints as "COMM_STATE_CONNECT_TIMEOUT
		// (10)".
		sb.append(" (").append(this.ordinal).append(')'); //$NON-NLS-1$
		return sb.toString();
	}

}
