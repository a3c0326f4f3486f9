/*
 * Two-value enum for the Dtc flag field, mapping SPORADIC to wire number 1 and STATIC to wire
 * number 2.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.Internal;

public enum Values$Dtc$Flag
		implements Internal.EnumLite
{
	SPORADIC(1),
	STATIC(2);
	@Override
	public final int getNumber()
	{
		return this.value;
	}


	public static Values$Dtc$Flag forNumber(int number)
	{
		switch (number)
		{
			case 1:
				return SPORADIC;
			case 2:
				return STATIC;
		}

		// Any other number yields null, which the Dtc parser then keeps as an unknown field.
		return null;
	}


	private static Internal.EnumLiteMap<Values$Dtc$Flag> valueMap = new Values$Dtc$Flag$1();
	private final int value;

	private Values$Dtc$Flag(int value)
	{
		this.value = value;
	}
}
