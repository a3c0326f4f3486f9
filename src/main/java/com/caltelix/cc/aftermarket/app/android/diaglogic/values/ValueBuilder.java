/*
 * Accumulates the fields of a Values$Value protobuf-lite message and produces message instances
 * from them. Each of the six fields has a presence bit in bitField0_: merges set it, clearing
 * resets the value and its bit, and building copies the values and set bits into the message.
 * Stream input is parsed into a whole message first and then goes through the same merge path.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class ValueBuilder extends GeneratedMessageLite.Builder<Values$Value, ValueBuilder>
implements ValueOrBuilder
{
  /**
   * Presence bits: 0x1 valueType_, 0x2 booleanValue_, 0x4 doubleValue_, 0x8 longValue_, 0x10
   * stringValue_, 0x20 bytesValue_.
   */
  private int bitField0_;
  private Values$Value$Type valueType_ = Values$Value$Type.BOOLEAN;
  private boolean booleanValue_;
  private double doubleValue_;
  private long longValue_;
  private Object stringValue_ = "";
  private ByteString bytesValue_ = ByteString.EMPTY;

  // Creates a fresh builder instance.
  static ValueBuilder access$5800() {
    return new ValueBuilder();
  }

  /**
   * Builds without checks, then throws the library's uninitialized-message exception when the
   * result reports itself incomplete; buildPartial skips that check.
   */
  @Override
  public final Values$Value build()
  {
    Values$Value result = buildPartialValue();
    boolean isInitialized = result.isInitialized();
    if (!isInitialized) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public final Values$Value buildPartial() {
    return buildPartialValue();
  }

  @Override
  public final ValueBuilder clear() {
    return clearFields();
  }

  @Override
  public final ValueBuilder clone() {
    return copyBuilder();
  }

  @Override
  public final Values$Value getDefaultInstanceForType() {
    return Values$Value.getDefaultInstance();
  }

  @Override
  public final ValueBuilder mergeFrom(Values$Value other) {
    return mergeValue((Values$Value)other);
  }

  @Override
  public final ValueBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensions)
    throws IOException
  {
    return mergeFromStream(input, extensions);
  }

  ValueBuilder() { }

  /**
   * Each negative mask is the complement of one presence bit, e.g. -2 is ~0x1 and -33 is ~0x20, so
   * each value returns to its default and only its own bit is cleared.
   */
  private ValueBuilder clearFields() {
    super.clear();
    this.valueType_ = Values$Value$Type.BOOLEAN;
    this.bitField0_ &= -2;
    this.booleanValue_ = false;
    this.bitField0_ &= -3;
    this.doubleValue_ = 0.0D;
    this.bitField0_ &= -5;
    this.longValue_ = 0L;
    this.bitField0_ &= -9;
    this.stringValue_ = "";
    this.bitField0_ &= -17;
    this.bytesValue_ = ByteString.EMPTY;
    this.bitField0_ &= -33;
    return this;
  }

  private ValueBuilder copyBuilder() {
    ValueBuilder builder = new ValueBuilder();
    return builder.mergeValue(buildPartialValue());
  }

  /**
   * Values are copied whether or not their bit is set; only the mask carries presence, so a field
   * that was never set arrives with its default and a clear bit.
   */
  public final Values$Value buildPartialValue()
  {
    Values$Value result = new Values$Value(this);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 1;
    }
    result.valueType_ = this.valueType_;
    if ((from_bitField0_ & 0x2) == 2) {
      to_bitField0_ |= 2;
    }
    result.booleanValue_ = this.booleanValue_;
    if ((from_bitField0_ & 0x4) == 4) {
      to_bitField0_ |= 4;
    }
    result.doubleValue_ = this.doubleValue_;
    if ((from_bitField0_ & 0x8) == 8) {
      to_bitField0_ |= 8;
    }
    result.longValue_ = this.longValue_;
    if ((from_bitField0_ & 0x10) == 16) {
      to_bitField0_ |= 16;
    }
    result.stringValue_ = this.stringValue_;
    if ((from_bitField0_ & 0x20) == 32) {
      to_bitField0_ |= 32;
    }
    result.bytesValue_ = this.bytesValue_;
    result.bitField0_ = to_bitField0_;
    return result;
  }

  /**
   * Skips the shared default instance, compared by reference. For each field the other message
   * has, overwrites this value and sets its bit; absent fields keep their current value. A present
   * type or bytes value that is null throws NullPointerException before that field changes.
   */
  public final ValueBuilder mergeValue(Values$Value other) {
    if (other != Values$Value.getDefaultInstance()) {
      if (other.hasValueType()) {
        Values$Value$Type value = other.valueType_;
        if (value == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        this.valueType_ = value;
      }
      if (other.hasBooleanValue()) {
        boolean value = other.booleanValue_;
        this.bitField0_ |= 2;
        this.booleanValue_ = value;
      }
      if (other.hasDoubleValue()) {
        double value = other.doubleValue_;
        this.bitField0_ |= 4;
        this.doubleValue_ = value;
      }
      if (other.hasLongValue()) {
        long value = other.longValue_;
        this.bitField0_ |= 8;
        this.longValue_ = value;
      }
      if (other.hasStringValue()) {
        this.bitField0_ |= 16;
        this.stringValue_ = other.stringValue_;
      }
      if (other.hasBytesValue()) {
        ByteString value = other.bytesValue_;
        if (value == null) {
          throw new NullPointerException();
        }
        this.bitField0_ |= 32;
        this.bytesValue_ = value;
      }
      // Unknown fields accumulate rather than replace: this builder's come first, then the other
      // message's.
      setUnknownFields(getUnknownFields().concat(other.unknownFields));
    }
    return this;
  }

  @Override
  public final boolean isInitialized() {
    // Only the type bit is checked, so a builder with every other field set is still incomplete
    // until a type is merged in.
    return (this.bitField0_ & 0x1) == 1;
  }

  private ValueBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensions)
    throws IOException
  {
    Values$Value parsedValue = null;
    // If parsing fails partway, the finally block still merges whatever was read before the
    // exception propagates; other IO failures leave parsedValue null and merge nothing.
    try {
      parsedValue = Values$Value.PARSER.parsePartialFrom(input, extensions);
    }
    catch (InvalidProtocolBufferException e) {
      parsedValue = (Values$Value)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedValue != null) {
        mergeValue(parsedValue);
      }
    }
    return this;
  }
}
