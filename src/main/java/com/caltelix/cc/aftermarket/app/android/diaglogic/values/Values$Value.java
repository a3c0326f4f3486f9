/*
 * Holds one typed value as a protobuf lite message: a required type enum plus optional boolean,
 * double, 64-bit integer, string and bytes fields, each with its own presence bit in bitField0_.
 * The stream constructor fills the fields and their bits from wire data. writeTo and
 * getSerializedSize emit only the fields whose bits are set, then the kept unrecognised bytes.
 * Validity and serialized size are each computed once and cached.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class Values$Value extends GeneratedMessageLite
  implements ValueOrBuilder
{
  /**
   * The private constructor sets no field values, so the static block below fills in this
   * instance's defaults; that block must stay after this declaration, since static initializers
   * run in textual order.
   */
  private static final Values$Value defaultInstance = new Values$Value();
  public static Parser<Values$Value> PARSER = new ValuesValueClosure();
  final ByteString unknownFields;
  /**
   * Presence bits in field order: 1 type, 2 boolean, 4 double, 8 long, 16 string, 32 bytes. A has*
   * method reports the bit, not whether the value differs from its default.
   */
  int bitField0_;
  public Values$Value$Type valueType_;
  public boolean booleanValue_;
  public double doubleValue_;
  public long longValue_;
  /**
   * Holds either a String or a ByteString; the two accessors below convert between them on demand
   * and cache the result here.
   */
  Object stringValue_;
  public ByteString bytesValue_;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  private static final long serialVersionUID = 0L;

  public static Values$Value getDefaultInstance()
  {
    return defaultInstance; } 
  @Override
  public Parser<Values$Value> getParserForType() { return PARSER; }

  @Override
  public final MessageLite getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final MessageLite.Builder newBuilderForType() {
    return ValueBuilder.access$5800();
  }

  Values$Value(GeneratedMessageLite.Builder builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields(); } 
  public boolean hasValueType() { return (this.bitField0_ & 0x1) == 1; }


  private Values$Value()
  {
    this.unknownFields = ByteString.EMPTY; } 
  public boolean hasBooleanValue() { return (this.bitField0_ & 0x2) == 2; }


  static
  {
    defaultInstance.initFields();
  }

  // Fields and enum values that are not recognised are kept in unknownFields.
  Values$Value(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // Defaults are set first, so fields absent from the input keep their default values and leave
    // their presence bits clear.
    initFields();
    ByteString.Output unknownFieldsOutput = ByteString.newOutput();
    CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
    boolean done = false;
    try {
      while (!done) {
        int tag = input.readTag();
        Values$Value$Type value;
        switch (tag)
        {
        case 0:
          done = true;
          break;
        // Tag 8 is field 1, wire type 0 (1 shifted left three bits, plus 0). An enum number that
        // Type does not define leaves valueType_ alone and sets no presence bit for this
        // occurrence.
        case 8:
          int rawValue = input.readEnum();
          value = Values$Value$Type.forNumber(rawValue);
          if (value == null) {
            unknownFieldsCodedOutput.writeRawVarint32(tag);
            unknownFieldsCodedOutput.writeRawVarint32(rawValue);
          } else {
            this.bitField0_ |= 1;
            this.valueType_ = value;
          }
          break;
        case 16:
          this.bitField0_ |= 2;
          this.booleanValue_ = input.readBool();
          break;
        case 25:
          this.bitField0_ |= 4;
          this.doubleValue_ = input.readDouble();
          break;
        case 32:
          this.bitField0_ |= 8;
          this.longValue_ = input.readInt64();
          break;
        // Tag 42 is field 5, length-delimited (5 shifted left three bits, plus 2); the bytes are
        // stored undecoded and become a String only when getStringValue is called.
        case 42:
          ByteString bs = input.readBytes();
          this.bitField0_ |= 16;
          this.stringValue_ = bs;
          break;
        case 50:
          this.bitField0_ |= 32;
          this.bytesValue_ = input.readBytes();
          break;
        default:
          if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag))
            done = true;
          break;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching the partly filled message lets a caller see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // This runs even when parsing fails, so unknownFields is always assigned; a flush error is
      // ignored and whatever reached the buffer is kept.
      try {
        unknownFieldsCodedOutput.flush();
      } catch (IOException e) {
      }
      finally {
        this.unknownFields = unknownFieldsOutput.toByteString();
      }

      makeExtensionsImmutable();
    }
  }

  public boolean hasDoubleValue()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  public boolean hasLongValue() {
    return (this.bitField0_ & 0x8) == 8;
  }

  public boolean hasStringValue() {
    return (this.bitField0_ & 0x10) == 16;
  }
  /**
   * Stores the decoded String only when the bytes are valid UTF-8. Invalid bytes stay as bytes, so
   * writeTo sends them back exactly, but they are decoded again on every call.
   */
  public String getStringValue() {
    Object ref = this.stringValue_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.stringValue_ = s;
    }
    return s;
  }
  /**
   * Encodes a stored String once and keeps the ByteString, so getSerializedSize and writeTo, which
   * both call this, share that encoding.
   */
  private ByteString getStringValueBytes() {
    Object ref = this.stringValue_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.stringValue_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  public boolean hasBytesValue() {
    return (this.bitField0_ & 0x20) == 32;
  }
  private void initFields() {
    this.valueType_ = Values$Value$Type.BOOLEAN;
    this.booleanValue_ = false;
    this.doubleValue_ = 0.0D;
    this.longValue_ = 0L;
    this.stringValue_ = "";
    this.bytesValue_ = ByteString.EMPTY;
  }
  @Override
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The type field is the only required one; without its presence bit the message is invalid,
    // and that answer is cached.
    if (!hasValueType()) {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void writeTo(CodedOutputStream output) throws IOException
  {
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeEnum(1, this.valueType_.getNumber());
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeBool(2, this.booleanValue_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeDouble(3, this.doubleValue_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeInt64(4, this.longValue_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      output.writeBytes(5, getStringValueBytes());
    }
    if ((this.bitField0_ & 0x20) == 32) {
      output.writeBytes(6, this.bytesValue_);
    }
    // Unrecognised fields captured during parsing go after the known ones, so they survive a
    // parse-and-write round trip.
    output.writeRawBytes(this.unknownFields);
  }

  @Override
  public final int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    // Example: with only field 1 set to an enum number below 128, the size is 1 tag byte plus 1
    // value byte, which is 2, plus unknownFields.size(). That total is cached and returned on
    // every later call.
    if (size != -1) return size;

    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeEnumSize(1, this.valueType_.getNumber());
    }

    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeBoolSize(2, this.booleanValue_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeDoubleSize(3, this.doubleValue_);
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeInt64Size(4, this.longValue_);
    }
    if ((this.bitField0_ & 0x10) == 16) {
      size += CodedOutputStream.computeBytesSize(5, getStringValueBytes());
    }
    if ((this.bitField0_ & 0x20) == 32) {
      size += CodedOutputStream.computeBytesSize(6, this.bytesValue_);
    }
    size += this.unknownFields.size();
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  protected final Object writeReplace() throws ObjectStreamException
  {
    return super.writeReplace();
  }

  public static ValueBuilder newBuilder(Values$Value prototype) {
    return ValueBuilder.access$5800().mergeValue(prototype);
  }
  @Override
  public MessageLite.Builder toBuilder() {
    return ValueBuilder.access$5800().mergeValue(this);
  }

}
