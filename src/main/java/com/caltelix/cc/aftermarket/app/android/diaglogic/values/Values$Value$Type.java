/*
 * Lists the five kinds of content a Values$Value can carry, each paired with its protobuf wire
 * number 1 to 5.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.Internal;

public enum Values$Value$Type implements Internal.EnumLite {
   BOOLEAN(1),
   DOUBLE(2),
   LONG(3),
   STRING(4),
   BYTEARRAY(5);

   /**
    * Number-to-constant lookup object, created in the static block below.
    */
   private static Internal.EnumLiteMap<Values$Value$Type> internalValueMap;
   private final int value;

   static {
      internalValueMap = new Values$Value$Type$1();
   }

   private Values$Value$Type(int value) {
      this.value = value;
   }

   /**
    * Numbers outside 1 to 5, such as 0 or 6, yield null, so callers must handle a null result.
    */
   public static Values$Value$Type forNumber(int number) {
      Values$Value$Type type;
      switch(number) {
      case 1:
         type = BOOLEAN;
         break;
      case 2:
         type = DOUBLE;
         break;
      case 3:
         type = LONG;
         break;
      case 4:
         type = STRING;
         break;
      case 5:
         type = BYTEARRAY;
         break;
      default:
         type = null;
      }

      return type;
   }

   @Override
   public final int getNumber() {
      return this.value;
   }
}
