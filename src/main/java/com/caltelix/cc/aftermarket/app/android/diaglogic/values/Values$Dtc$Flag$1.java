/*
 * Lets protobuf look up Values$Dtc$Flag by wire number, yielding null for any number other than 1
 * or 2.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.Internal;

final class Values$Dtc$Flag$1 implements Internal.EnumLiteMap {
    @Override
    public final Internal.EnumLite findValueByNumber(int number)
    {
        return Values$Dtc$Flag.forNumber(number);
    }
}
