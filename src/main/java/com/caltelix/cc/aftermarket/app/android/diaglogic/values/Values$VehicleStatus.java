/*
 * Carries a vehicle status report as a protobuf lite message: optional VIN, speed in km/h, error
 * code and error message, plus repeated DTC collections and measured items. The stream constructor
 * reads scalars into presence bits and elements into lists. writeTo and getSerializedSize emit the
 * set scalar fields, then every list element in order, then the unrecognised bytes kept from
 * parsing. Validity depends only on the nested messages, and both validity and size are cached
 * after first use.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Values$VehicleStatus extends GeneratedMessageLite
  implements VehicleStatusOrBuilder
{
  private static final Values$VehicleStatus defaultInstance = new Values$VehicleStatus();
  public static Parser<Values$VehicleStatus> PARSER = new Values$VehicleStatus$1();
  final ByteString unknownFields;
  /**
   * Presence bits for the scalar fields: 1 VIN, 2 speed, 4 error code, 8 error message. The
   * repeated fields have no bit; an empty list writes nothing.
   */
  int bitField0_;
  /**
   * Each of the three text fields holds a String or a ByteString and switches between them in its
   * accessors.
   */
  Object assignedVin_;
  int speedKmh_;
  Object errorCodeAsString_;
  public Object errorMessage_;
  /**
   * Each list is the immutable empty list by default, and after a parse that saw elements it is an
   * unmodifiable view of the list built then.
   */
  public List<Values$DtcCollection> dtcCollection_;
  public List<Values$MeasuredItem> measuredItem_;
  private byte memoizedIsInitialized;
  private int memoizedSerializedSize;
  private static final long serialVersionUID = 0L;

  public static Values$VehicleStatus getDefaultInstance()
  {
    return defaultInstance; } 
  @Override
  public Parser<Values$VehicleStatus> getParserForType() { return PARSER; }

  @Override
  public final MessageLite getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final MessageLite.Builder newBuilderForType() {
    return VehicleStatusBuilder.access$5800();
  }

  Values$VehicleStatus(GeneratedMessageLite.Builder builder) {
    super(builder);
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = builder.getUnknownFields(); } 
  public boolean hasAssignedVin() { return (this.bitField0_ & 0x1) == 1; }

  /**
   * Stores the decoded String only when the bytes are valid UTF-8, so invalid bytes are decoded
   * again on each call and written back unchanged.
   */
  public String getAssignedVin()
  {
    Object ref = this.assignedVin_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.assignedVin_ = s;
    }
    return s;
  }
  /**
   * Replaces a stored String with its UTF-8 bytes and keeps them for later size and write calls.
   */
  private ByteString getAssignedVinBytes() {
    Object ref = this.assignedVin_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.assignedVin_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  private Values$VehicleStatus()
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    this.unknownFields = ByteString.EMPTY; } 
  public boolean hasErrorCodeAsString() { return (this.bitField0_ & 0x4) == 4; }


  static
  {
    // Runs after defaultInstance and PARSER are assigned, filling in the default instance's
    // fields, which the private constructor leaves unset.
    defaultInstance.initFields();
  }

  // Repeated fields are collected in mutable lists and frozen once parsing ends.
  Values$VehicleStatus(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    initFields();
    // Local bits marking which repeated field got a fresh ArrayList in this parse: 16 for DTC
    // collections, 32 for measured items.
    int mutable_bitField0_ = 0;
    ByteString.Output unknownFieldsOutput = ByteString.newOutput();
    CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
    boolean done = false;
    try {
      while (!done) {
        int tag = input.readTag();
        Object bs;
        switch (tag)
        {
        case 0:
          done = true;
          break;
        // Tag 10 is field 1, length-delimited (1 shifted left three bits, plus 2); text is stored
        // as raw bytes and decoded later.
        case 10:
          bs = input.readBytes();
          this.bitField0_ |= 1;
          this.assignedVin_ = bs;
          break;
        // Tag 16 is field 2 as a varint; a later occurrence overwrites an earlier one.
        case 16:
          this.bitField0_ |= 2;
          this.speedKmh_ = input.readInt32();
          break;
        case 26:
          bs = input.readBytes();
          this.bitField0_ |= 4;
          this.errorCodeAsString_ = bs;
          break;
        case 34:
          bs = input.readBytes();
          this.bitField0_ |= 8;
          this.errorMessage_ = bs;
          break;
        case 42:
          // The first element replaces the shared empty default with a new ArrayList; later
          // elements are appended in input order.
          if ((mutable_bitField0_ & 0x10) != 16) {
            this.dtcCollection_ = new ArrayList();
            mutable_bitField0_ |= 16;
          }
          // readMessage reads a length prefix and parses that many bytes with the nested PARSER; a
          // nested failure propagates as InvalidProtocolBufferException.
          Values$DtcCollection dtcCollection = (Values$DtcCollection)input.readMessage(Values$DtcCollection.PARSER, extensionRegistry);
          this.dtcCollection_.add(dtcCollection);
          break;
        case 50:
          if ((mutable_bitField0_ & 0x20) != 32) {
            this.measuredItem_ = new ArrayList();
            mutable_bitField0_ |= 32;
          }
          Values$MeasuredItem measuredItem = (Values$MeasuredItem)input.readMessage(Values$MeasuredItem.PARSER, extensionRegistry);
          this.measuredItem_.add(measuredItem);
          break;
        default:
          // A false result from parseUnknownField ends the loop, as it does for an end-group tag.
          if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag))
            done = true;
          break;
        }
      }
    }
    catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // This sits in finally so the lists are frozen even when parsing fails and the partial
      // message goes out with the exception. A list never created keeps the immutable empty
      // default.
      if ((mutable_bitField0_ & 0x10) == 16) {
        this.dtcCollection_ = Collections.unmodifiableList(this.dtcCollection_);
      }
      if ((mutable_bitField0_ & 0x20) == 32) {
        this.measuredItem_ = Collections.unmodifiableList(this.measuredItem_);
      }
      try {
        unknownFieldsCodedOutput.flush();
      } catch (IOException e) {
      }
      finally {
        // Always assigned, even after a failed flush, so unknownFields is never left unset.
        this.unknownFields = unknownFieldsOutput.toByteString();
      }

      makeExtensionsImmutable();
    }
  }

  public boolean hasErrorMessage()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  private ByteString getErrorMessageBytes() {
    Object ref = this.errorMessage_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.errorMessage_ = b;
      return b;
    }
    return (ByteString)ref;
  }
  /**
   * Indexes follow wire order; an index outside 0 to count minus 1 throws
   * IndexOutOfBoundsException from the list.
   */
  public int getDtcCollectionCount() {
    return this.dtcCollection_.size(); } 
  public Values$DtcCollection getDtcCollection(int index) { return (Values$DtcCollection)this.dtcCollection_.get(index);
  }

  public int getMeasuredItemCount() {
    return this.measuredItem_.size(); } 
  public Values$MeasuredItem getMeasuredItem(int index) { return (Values$MeasuredItem)this.measuredItem_.get(index);
  }

  public String getErrorCodeAsString() {
    Object ref = this.errorCodeAsString_;
    if ((ref instanceof String)) {
      return (String)ref;
    }
    ByteString bs = (ByteString)ref;
    String s = bs.toStringUtf8();
    if (bs.isValidUtf8()) {
      this.errorCodeAsString_ = s;
    }
    return s;
  }
  private ByteString getErrorCodeAsStringBytes() {
    Object ref = this.errorCodeAsString_;
    if ((ref instanceof String)) {
      ByteString b = ByteString.copyFromUtf8((String)ref);
      this.errorCodeAsString_ = b;
      return b;
    }
    return (ByteString)ref;
  }

  private void initFields() {
    this.assignedVin_ = "";
    this.speedKmh_ = 0;
    this.errorCodeAsString_ = "";
    this.errorMessage_ = "";
    this.dtcCollection_ = Collections.emptyList();
    this.measuredItem_ = Collections.emptyList();
  }
  @Override
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field of this message is required, so it is valid exactly when every nested DTC
    // collection and measured item is valid. The first invalid element stops the check and caches
    // 0.
    for (int i = 0; i < getDtcCollectionCount(); i++) {
      if (!getDtcCollection(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    for (int i = 0; i < getMeasuredItemCount(); i++) {
      if (!getMeasuredItem(i).isInitialized()) {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final void writeTo(CodedOutputStream output) throws IOException
  {
    // Computing the size first also encodes the text fields to bytes, which the writes below
    // reuse; the returned number is not used here.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeBytes(1, getAssignedVinBytes());
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeInt32(2, this.speedKmh_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      output.writeBytes(3, getErrorCodeAsStringBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      output.writeBytes(4, getErrorMessageBytes());
    }
    // Each element is written as field 5 with its own length prefix, in list order.
    for (int i = 0; i < this.dtcCollection_.size(); i++) {
      output.writeMessage(5, (MessageLite)this.dtcCollection_.get(i));
    }
    for (int i = 0; i < this.measuredItem_.size(); i++) {
      output.writeMessage(6, (MessageLite)this.measuredItem_.get(i));
    }
    output.writeRawBytes(this.unknownFields);
  }

  @Override
  public final int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      size += CodedOutputStream.computeBytesSize(1, getAssignedVinBytes());
    }

    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeInt32Size(2, this.speedKmh_);
    }
    if ((this.bitField0_ & 0x4) == 4) {
      size += CodedOutputStream.computeBytesSize(3, getErrorCodeAsStringBytes());
    }
    if ((this.bitField0_ & 0x8) == 8) {
      size += CodedOutputStream.computeBytesSize(4, getErrorMessageBytes());
    }
    // Example: one DTC collection whose own size is 10 adds 1 tag byte, 1 length byte and 10 body
    // bytes, which is 12.
    for (int i = 0; i < this.dtcCollection_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(5, (MessageLite)this.dtcCollection_.get(i));
    }
    for (int i = 0; i < this.measuredItem_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(6, (MessageLite)this.measuredItem_.get(i));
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

  /**
   * Parses a whole byte array through PARSER. Under the protobuf Parser contract, it throws
   * InvalidProtocolBufferException on malformed data or when the result fails isInitialized.
   */
  public static Values$VehicleStatus parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (Values$VehicleStatus)PARSER.parseFrom(data);
  }

  @Override
  public MessageLite.Builder toBuilder() {
    return VehicleStatusBuilder.access$5800().mergeStatus(this);
  }
}
