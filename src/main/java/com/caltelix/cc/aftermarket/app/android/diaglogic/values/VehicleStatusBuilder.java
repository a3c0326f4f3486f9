/*
 * Collects vehicle status data, four scalar or string fields plus two repeated lists, and builds
 * Values$VehicleStatus messages from it. Bits 0x1 to 0x8 of bitField0_ mark the scalar fields as
 * present, while 0x10 and 0x20 mark that the DTC and measured-item lists are mutable copies owned
 * by this builder. Building hands the lists to the message as unmodifiable views and drops
 * ownership, and merging copies an unowned list before appending, so a built message does not
 * change when the builder later merges more entries.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VehicleStatusBuilder extends GeneratedMessageLite.Builder<Values$VehicleStatus, VehicleStatusBuilder>
implements VehicleStatusOrBuilder
{
  /**
   * 0x10 and 0x20 are ownership flags, not presence: when clear, the list may be shared with a
   * built or merged message and must be copied before it is changed.
   */
  private int bitField0_;
  private Object assignedVin_ = "";
  private int speedKmh_;
  private Object errorCodeAsString_ = "";
  private Object errorMessage_ = "";
  private List<Values$DtcCollection> dtcCollection_ = Collections.emptyList();
  private List<Values$MeasuredItem> measuredItem_ = Collections.emptyList();

  // Creates a fresh builder instance.
  static VehicleStatusBuilder access$5800() {
    return new VehicleStatusBuilder();
  }

  @Override
  public final Values$VehicleStatus build()
  {
    Values$VehicleStatus result = buildPartialStatus();
    boolean isInitialized = result.isInitialized();
    if (!isInitialized) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public final Values$VehicleStatus buildPartial() {
    return buildPartialStatus();
  }

  @Override
  public final VehicleStatusBuilder clear() {
    return clearFields();
  }

  @Override
  public final VehicleStatusBuilder clone() {
    return copyBuilder();
  }

  @Override
  public final Values$VehicleStatus getDefaultInstanceForType() {
    return Values$VehicleStatus.getDefaultInstance();
  }

  @Override
  public final VehicleStatusBuilder mergeFrom(Values$VehicleStatus other) {
    return mergeStatus((Values$VehicleStatus)other);
  }

  @Override
  public final VehicleStatusBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensions)
    throws IOException
  {
    return mergeFromStream(input, extensions);
  }

  VehicleStatusBuilder() { }

  private VehicleStatusBuilder clearFields() {
    super.clear();
    this.assignedVin_ = "";
    this.bitField0_ &= -2;
    this.speedKmh_ = 0;
    this.bitField0_ &= -3;
    this.errorCodeAsString_ = "";
    this.bitField0_ &= -5;
    this.errorMessage_ = "";
    this.bitField0_ &= -9;
    this.dtcCollection_ = Collections.emptyList();
    this.bitField0_ &= -17;
    this.measuredItem_ = Collections.emptyList();
    this.bitField0_ &= -33;
    return this;
  }

  /**
   * Building first freezes this builder's lists, so the clone and the original share them and each
   * copies before its next append.
   */
  private VehicleStatusBuilder copyBuilder() {
    VehicleStatusBuilder builder = new VehicleStatusBuilder();
    return builder.mergeStatus(buildPartialStatus());
  }

  private Values$VehicleStatus buildPartialStatus()
  {
    Values$VehicleStatus result = new Values$VehicleStatus(this);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 1;
    }
    result.assignedVin_ = this.assignedVin_;
    if ((from_bitField0_ & 0x2) == 2) {
      to_bitField0_ |= 2;
    }
    result.speedKmh_ = this.speedKmh_;
    if ((from_bitField0_ & 0x4) == 4) {
      to_bitField0_ |= 4;
    }
    result.errorCodeAsString_ = this.errorCodeAsString_;
    if ((from_bitField0_ & 0x8) == 8) {
      to_bitField0_ |= 8;
    }
    result.errorMessage_ = this.errorMessage_;
    // Wrapping and clearing the ownership bit lets the message share the list; the next merge into
    // this builder then copies it instead of mutating what the message holds.
    if ((this.bitField0_ & 0x10) == 16) {
      this.dtcCollection_ = Collections.unmodifiableList(this.dtcCollection_);
      this.bitField0_ &= -17;
    }
    result.dtcCollection_ = this.dtcCollection_;
    if ((this.bitField0_ & 0x20) == 32) {
      this.measuredItem_ = Collections.unmodifiableList(this.measuredItem_);
      this.bitField0_ &= -33;
    }
    result.measuredItem_ = this.measuredItem_;
    // Only bits 0x1 to 0x8 reach the message; the list bits describe builder ownership and mean
    // nothing there.
    result.bitField0_ = to_bitField0_;
    return result;
  }

  /**
   * Scalar and string fields overwrite when present in the other message; lists append. Example:
   * this builder holds 2 DTC collections taken from a built message (bit 0x10 clear) and other
   * holds 3, so the 2 are copied into a new ArrayList, the bit is set, and the 3 are added for 5
   * in total.
   */
  public final VehicleStatusBuilder mergeStatus(Values$VehicleStatus other) {
    if (other != Values$VehicleStatus.getDefaultInstance()) {
      if (other.hasAssignedVin()) {
        this.bitField0_ |= 1;
        this.assignedVin_ = other.assignedVin_;
      }
      if ((other.bitField0_ & 0x2) == 2) {
        int value = other.speedKmh_;
        this.bitField0_ |= 2;
        this.speedKmh_ = value;
      }
      if (other.hasErrorCodeAsString()) {
        this.bitField0_ |= 4;
        this.errorCodeAsString_ = other.errorCodeAsString_;
      }
      if (other.hasErrorMessage()) {
        this.bitField0_ |= 8;
        this.errorMessage_ = other.errorMessage_;
      }
      if (!other.dtcCollection_.isEmpty()) {
        // An empty list adopts the other message's list as is, unowned, avoiding a copy until
        // something is appended.
        if (this.dtcCollection_.isEmpty()) {
          this.dtcCollection_ = other.dtcCollection_;
          this.bitField0_ &= -17;
        } else {
          if ((this.bitField0_ & 0x10) != 16) {
            this.dtcCollection_ = new ArrayList<>(this.dtcCollection_);
            this.bitField0_ |= 16;
          }
          this.dtcCollection_.addAll(other.dtcCollection_);
        }
      }
      if (!other.measuredItem_.isEmpty()) {
        if (this.measuredItem_.isEmpty()) {
          this.measuredItem_ = other.measuredItem_;
          this.bitField0_ &= -33;
        } else {
          if ((this.bitField0_ & 0x20) != 32) {
            this.measuredItem_ = new ArrayList<>(this.measuredItem_);
            this.bitField0_ |= 32;
          }
          this.measuredItem_.addAll(other.measuredItem_);
        }
      }
      setUnknownFields(getUnknownFields().concat(other.unknownFields));
    }
    return this;
  }

  @Override
  public final boolean isInitialized() {
    // Complete only when every nested DTC collection and measured item reports complete; with both
    // lists empty the builder is complete, since no scalar field is checked.
    for (int i = 0; i < this.dtcCollection_.size(); i++) if (!this.dtcCollection_.get(i).isInitialized()) return false;
    for (int i = 0; i < this.measuredItem_.size(); i++) if (!this.measuredItem_.get(i).isInitialized()) return false;
    return true;
  }

  private VehicleStatusBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensions)
    throws IOException
  {
    Values$VehicleStatus parsedVehicleStatus = null;
    // A parse that fails partway still merges the partial message in the finally block before the
    // exception propagates.
    try {
      parsedVehicleStatus = Values$VehicleStatus.PARSER.parsePartialFrom(input, extensions);
    }
    catch (InvalidProtocolBufferException e) {
      parsedVehicleStatus = (Values$VehicleStatus)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedVehicleStatus != null) {
        mergeStatus(parsedVehicleStatus);
      }
    }
    return this;
  }
}
