/*
 * Builds Values$MeasuredItem protobuf lite messages holding an id string, a unit string and a
 * nested Values$Value. Presence bits track the three fields. Merging replaces the scalar fields
 * when they are present. The nested value is merged field by field through the Values$Value
 * builder, unless this builder has no value yet or holds only the default. Completeness requires
 * dataId, and also a complete nested value when one is present.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class MeasuredItemBuilder extends GeneratedMessageLite.Builder<Values$MeasuredItem, MeasuredItemBuilder> implements MeasuredItemOrBuilder {
    // Presence bits: 1 dataId, 2 unit, 4 value
    private int bits;
    private Object dataId = "";
    private Object unit = "";
    /**
     * Holds the shared default instance until a value arrives; mergeMeasuredItem checks for that
     * identity to decide between replacing and merging.
     */
    private Values$Value value = Values$Value.getDefaultInstance();

    MeasuredItemBuilder() {
    }

    static MeasuredItemBuilder create() {
        return new MeasuredItemBuilder();
    }

    // Whatever was parsed is merged, even when parsing fails part way
    private MeasuredItemBuilder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        Values$MeasuredItem unfinished = null;
        Values$MeasuredItem parsed;
        try {
            try {
                // A partial parse skips the required check on dataId and on the nested value, so
                // the result may be incomplete.
                parsed = Values$MeasuredItem.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                // Captured so the outer handler can merge what was read before the failure, and
                // then the exception is rethrown.
                unfinished = (Values$MeasuredItem) e.getUnfinishedMessage();
                throw e;
            }
        } catch (Throwable th) {
            if (unfinished != null) {
                mergeMeasuredItem(unfinished);
            }
            throw th;
        }
        if (parsed != null) {
            mergeMeasuredItem(parsed);
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        if ((this.bits & 1) == 1) {
            // Example: with bits 1 the result is true. With bits 5 it depends on
            // value.isInitialized(). With bits 6 it is false because dataId is missing.
            if (!((this.bits & 4) == 4) || this.value.isInitialized()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Values$MeasuredItem getDefaultInstanceForType() {
        return Values$MeasuredItem.getDefaultInstance();
    }

    @Override
    public final MeasuredItemBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    @Override
    public final MeasuredItemBuilder mergeFrom(Values$MeasuredItem message) {
        return mergeMeasuredItem((Values$MeasuredItem) message);
    }

    @Override
    public final MeasuredItemBuilder clear() {
        return resetFields();
    }

    /**
     * Resets dataId, unit and value with their bits, using the complements of 1, 2 and 4, so
     * nested value state does not survive a clear.
     */
    private MeasuredItemBuilder resetFields() {
        super.clear();
        this.dataId = "";
        this.bits &=  -2;
        this.unit = "";
        this.bits &=  -3;
        this.value = Values$Value.getDefaultInstance();
        this.bits &=  -5;
        return this;
    }

    /**
     * The clone shares the nested value object; a later merge into the clone builds a new value
     * rather than changing it.
     */
    private MeasuredItemBuilder copy() {
        return new MeasuredItemBuilder().mergeMeasuredItem(buildPartialImpl());
    }

    @Override
    public final MeasuredItemBuilder clone() {
        return copy();
    }

    public final MeasuredItemBuilder mergeMeasuredItem(Values$MeasuredItem measuredItem) {
        Values$MeasuredItem measuredItem2 = measuredItem;
        if (measuredItem2 != Values$MeasuredItem.getDefaultInstance()) {
            if (measuredItem2.hasDataId()) {
                this.bits |= 1;
                this.dataId = measuredItem2.dataId_;
            }
            // Reads the message's raw mask bit 2, the position buildPartialImpl writes for unit.
            if ((measuredItem2.bitField0_ & 2) == 2) {
                this.bits |= 2;
                this.unit = measuredItem2.unit_;
            }
            if (measuredItem2.hasValue()) {
                Values$Value value = measuredItem2.value_;
                // The incoming value replaces the current one when none is present or the current
                // one is the default. Otherwise both are merged, so fields set earlier survive
                // unless the incoming value overrides them.
                if ((this.bits & 4) != 4 || this.value == Values$Value.getDefaultInstance()) {
                    this.value = value;
                } else {
                    this.value = Values$Value.newBuilder(this.value).mergeValue(value).buildPartialValue();
                }
                // The bit is set after the merge decision, because that decision reads the old bit
                // 4.
                this.bits |= 4;
            }
            setUnknownFields(getUnknownFields().concat(measuredItem2.unknownFields));
        }
        return this;
    }

    /**
     * Example: with dataId and value present (bits 5), the mask starts at 1 and gains 4, giving
     * bitField0_ 5. Values are copied whether or not they are present.
     */
    private Values$MeasuredItem buildPartialImpl() {
        int i = 1;
        Values$MeasuredItem measuredItem = new Values$MeasuredItem(this, (byte) 0);
        int i2 = this.bits;
        if ((i2 & 1) != 1) {
            i = 0;
        }
        measuredItem.dataId_ = this.dataId;
        if ((i2 & 2) == 2) {
            i |=  2;
        }
        measuredItem.unit_ = this.unit;
        if ((i2 & 4) == 4) {
            i |=  4;
        }
        measuredItem.value_ = this.value;
        measuredItem.bitField0_ = i;
        return measuredItem;
    }

    @Override
    public final Values$MeasuredItem build() {
        // Uses the built message's completeness check and throws the library's
        // uninitialized-message exception on failure.
        Values$MeasuredItem buildPartialImpl = buildPartialImpl();
        if (buildPartialImpl.isInitialized()) {
            return buildPartialImpl;
        }
        throw newUninitializedMessageException(buildPartialImpl);
    }

    @Override
    public final Values$MeasuredItem buildPartial() {
        return buildPartialImpl();
    }
}
