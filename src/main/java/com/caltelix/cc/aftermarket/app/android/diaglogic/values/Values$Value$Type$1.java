package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.Internal;

/**
 * Looks up Values$Value$Type constants by number through forNumber, which gives null for numbers
 * it does not know.
 */
final class Values$Value$Type$1 implements Internal.EnumLiteMap {
   @Override
   public Internal.EnumLite findValueByNumber(int number) {
      return Values$Value$Type.forNumber(number);
   }
}
