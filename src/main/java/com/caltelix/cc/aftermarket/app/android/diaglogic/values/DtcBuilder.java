/*
 * Builds Values$Dtc protobuf lite messages, tracking four fields with presence bits. mergeDtc and
 * the stream merge copy only the fields the source marks present. resetFields restores the
 * defaults, including the SPORADIC flag. buildPartialImpl turns the bits into the message's mask.
 * The builder's isInitialized requires both troubleCode and sporadicFlag, so a message carrying
 * only the display text or the device id is not complete.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class DtcBuilder extends GeneratedMessageLite.Builder<Values$Dtc, DtcBuilder> implements DtcOrBuilder {
    // Presence bits: 1 troubleCode, 2 sporadicFlag, 4 displayText, 8 respondedDeviceId
    private int bits;
    private Object troubleCode = "";
    /**
     * Defaults to SPORADIC rather than null, so an unset flag still has a usable value; presence
     * is tracked only by bit 2.
     */
    private Values$Dtc$Flag sporadicFlag = Values$Dtc$Flag.SPORADIC;
    private Object displayText = "";
    private Object respondedDeviceId = "";

    DtcBuilder() {
    }

    /**
     * Fields are applied in order, so if a null flag triggers the exception below, any troubleCode
     * from the same source has already been merged.
     */
    public final DtcBuilder mergeDtc(Values$Dtc dtc) {
        Values$Dtc dtc2 = dtc;
        if (dtc2 != Values$Dtc.getDefaultInstance()) {
            if (dtc2.hasTroubleCode()) {
                this.bits |= 1;
                this.troubleCode = dtc2.troubleCode_;
            }
            if (dtc2.hasSporadicFlag()) {
                Values$Dtc$Flag flag = dtc2.sporadicFlag_;
                // A present but null flag is rejected before bit 2 is set, so the builder never
                // records presence without a value.
                if (flag == null) {
                    throw new NullPointerException();
                }
                this.bits |= 2;
                this.sporadicFlag = flag;
            }
            // Raw mask bits 4 and 8 are read directly; they match the positions buildPartialImpl
            // writes.
            if ((dtc2.bitField0_ & 4) == 4) {
                this.bits |= 4;
                this.displayText = dtc2.displayText_;
            }
            if ((dtc2.bitField0_ & 8) == 8) {
                this.bits |= 8;
                this.respondedDeviceId = dtc2.respondedDeviceId_;
            }
            setUnknownFields(getUnknownFields().concat(dtc2.unknownFields));
        }
        return this;
    }

    // Whatever was parsed is merged, even when parsing fails part way
    private DtcBuilder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        Values$Dtc unfinished = null;
        Values$Dtc parsed;
        try {
            try {
                // A partial parse does not enforce the two required fields; any gap surfaces only
                // in build.
                parsed = Values$Dtc.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                // Kept so the outer handler can merge fields read before the failure, after which
                // the exception is rethrown unchanged.
                unfinished = (Values$Dtc) e.getUnfinishedMessage();
                throw e;
            }
        } catch (Throwable th) {
            if (unfinished != null) {
                mergeDtc(unfinished);
            }
            throw th;
        }
        if (parsed != null) {
            mergeDtc(parsed);
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Both required bits must be set: bits 3 gives true, while bits 1 or 13 give false.
        return (this.bits & 1) == 1 && (this.bits & 2) == 2;
    }

    static DtcBuilder create() {
        return new DtcBuilder();
    }

    @Override
    public final Values$Dtc getDefaultInstanceForType() {
        return Values$Dtc.getDefaultInstance();
    }

    @Override
    public final DtcBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    @Override
    public final DtcBuilder mergeFrom(Values$Dtc message) {
        return mergeDtc((Values$Dtc) message);
    }

    @Override
    public final DtcBuilder clear() {
        return resetFields();
    }

    /**
     * Clears each value and its bit in pairs, using the complements of 1, 2, 4 and 8; unknown
     * fields are reset by super.clear first.
     */
    private DtcBuilder resetFields() {
        super.clear();
        this.troubleCode = "";
        this.bits &=  -2;
        this.sporadicFlag = Values$Dtc$Flag.SPORADIC;
        this.bits &=  -3;
        this.displayText = "";
        this.bits &=  -5;
        this.respondedDeviceId = "";
        this.bits &=  -9;
        return this;
    }

    /**
     * The copy carries only the present fields, so absent ones take this class's defaults.
     */
    private DtcBuilder copy() {
        return new DtcBuilder().mergeDtc(buildPartialImpl());
    }

    @Override
    public final DtcBuilder clone() {
        return copy();
    }

    /**
     * Example: with troubleCode and respondedDeviceId set (bits 9), the mask starts at 1 and gains
     * 8, giving bitField0_ 9.
     */
    private Values$Dtc buildPartialImpl() {
        int i = 1;
        Values$Dtc dtc = new Values$Dtc(this);
        int i2 = this.bits;
        if ((i2 & 1) != 1) {
            i = 0;
        }
        dtc.troubleCode_ = this.troubleCode;
        if ((i2 & 2) == 2) {
            i |=  2;
        }
        dtc.sporadicFlag_ = this.sporadicFlag;
        if ((i2 & 4) == 4) {
            i |=  4;
        }
        dtc.displayText_ = this.displayText;
        if ((i2 & 8) == 8) {
            i |=  8;
        }
        dtc.respondedDeviceId_ = this.respondedDeviceId;
        dtc.bitField0_ = i;
        return dtc;
    }

    @Override
    public final Values$Dtc build() {
        // Relies on the message's own completeness check and throws the library's
        // uninitialized-message exception if it fails.
        Values$Dtc buildPartialImpl = buildPartialImpl();
        if (buildPartialImpl.isInitialized()) {
            return buildPartialImpl;
        }
        throw newUninitializedMessageException(buildPartialImpl);
    }

    @Override
    public final Values$Dtc buildPartial() {
        return buildPartialImpl();
    }

}
