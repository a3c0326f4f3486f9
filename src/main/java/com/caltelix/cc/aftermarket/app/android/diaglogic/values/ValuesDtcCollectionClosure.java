/*
 * Parser for Values$DtcCollection: parsePartialFrom passes the coded stream, the extension
 * registry and a zero byte to a Values$DtcCollection constructor, which does the reading.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

final class ValuesDtcCollectionClosure extends AbstractParser
{
  @Override
  public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return new Values$DtcCollection(input, extensionRegistry, (byte) 0);
  }
}
