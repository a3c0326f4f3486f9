/*
 * Collects the fields of a Values$DiagPreview protobuf lite message and turns them into a message.
 * Each field is paired with a presence bit in bits. The setters and mergeDiagPreview set that bit,
 * resetFields clears it, and buildPartialImpl copies both the values and the presence mask into a
 * new message. Stream input is first parsed into a whole message and then folded in through
 * mergeDiagPreview. That merge copies only the fields the source marks present and appends the
 * source's unknown fields.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class DiagPreviewBuilder extends GeneratedMessageLite.Builder<Values$DiagPreview, DiagPreviewBuilder> implements DiagPreviewOrBuilder {
    // Presence bits: 1 interval, 2 cycleCompleted, 4 pendingActionToken, 8 repeatable
    private int bits;
    private long interval;
    private boolean cycleCompleted;
    private Object pendingActionToken = "";
    private boolean repeatable;

    DiagPreviewBuilder() {
    }

    /**
     * Static factory, because the constructor is package-private.
     */
    static DiagPreviewBuilder create() {
        return new DiagPreviewBuilder();
    }

    /**
     * Setting the bit is what makes the value count as present, so an explicit 0 is still reported
     * as set once the message is built.
     */
    public final DiagPreviewBuilder setInterval(long value) {
        this.bits |= 1;
        this.interval = value;
        return this;
    }

    public final DiagPreviewBuilder setCycleCompleted(boolean value) {
        this.bits |= 2;
        this.cycleCompleted = value;
        return this;
    }

    public final DiagPreviewBuilder setRepeatable(boolean value) {
        this.bits |= 8;
        this.repeatable = value;
        return this;
    }

    /**
     * The default instance is skipped by identity, not by content. Only present source fields
     * overwrite this builder, so a field absent in the source keeps its current value and bit.
     */
    public final DiagPreviewBuilder mergeDiagPreview(Values$DiagPreview diagPreview) {
        Values$DiagPreview diagPreview2 = diagPreview;
        if (diagPreview2 != Values$DiagPreview.getDefaultInstance()) {
            if (diagPreview2.hasInterval()) {
                setInterval(diagPreview2.interval_);
            }
            if (diagPreview2.hasCycleCompleted()) {
                setCycleCompleted(diagPreview2.cycleCompleted_);
            }
            if (diagPreview2.hasPendingActionToken()) {
                // The token object is stored as the message holds it, and bit 4 is set here
                // directly rather than through a setter.
                this.bits |=  4;
                this.pendingActionToken = diagPreview2.pendingActionToken_;
            }
            // Reads bit 8 of the message's raw mask; buildPartialImpl writes the builder's bit 8
            // to that same position.
            if ((diagPreview2.bitField0_ & 8) == 8) {
                setRepeatable(diagPreview2.repeatable_);
            }
            // Incoming unknown fields are appended after the ones already held, so repeated merges
            // accumulate them.
            setUnknownFields(getUnknownFields().concat(diagPreview2.unknownFields));
        }
        return this;
    }

    // Whatever was parsed is merged, even when parsing fails part way
    private DiagPreviewBuilder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        Values$DiagPreview unfinished = null;
        Values$DiagPreview parsed;
        try {
            try {
                // A partial parse skips required-field checks, so an incomplete message is still
                // merged here; completeness is checked only at build time.
                parsed = Values$DiagPreview.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                // The unfinished message is kept before rethrowing so the outer handler can merge
                // what was read. Any other Throwable leaves unfinished null and merges nothing.
                unfinished = (Values$DiagPreview) e.getUnfinishedMessage();
                throw e;
            }
        } catch (Throwable th) {
            if (unfinished != null) {
                mergeDiagPreview(unfinished);
            }
            throw th;
        }
        if (parsed != null) {
            mergeDiagPreview(parsed);
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Only the cycleCompleted bit is checked: bits 2 gives true, while bits 9 (interval and
        // repeatable set) gives false.
        return (this.bits & 2) == 2;
    }

    @Override
    public final Values$DiagPreview getDefaultInstanceForType() {
        return Values$DiagPreview.getDefaultInstance();
    }

    @Override
    public final DiagPreviewBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    @Override
    public final DiagPreviewBuilder mergeFrom(Values$DiagPreview message) {
        return mergeDiagPreview((Values$DiagPreview) message);
    }

    @Override
    public final DiagPreviewBuilder clear() {
        return resetFields();
    }

    /**
     * Each mask is the complement of one presence bit (-2 is ~1, -3 is ~2, -5 is ~4, -9 is ~8). A
     * builder with bits 15 therefore ends at 0, with every value restored to its initial default.
     */
    private DiagPreviewBuilder resetFields() {
        super.clear();
        this.interval = 0;
        this.bits &=  -2;
        this.cycleCompleted = false;
        this.bits &=  -3;
        this.pendingActionToken = "";
        this.bits &=  -5;
        this.repeatable = false;
        this.bits &=  -9;
        return this;
    }

    /**
     * Clones by snapshotting into a partial message and merging it into a fresh builder; fields
     * absent here stay at their defaults in the copy.
     */
    private DiagPreviewBuilder copy() {
        return new DiagPreviewBuilder().mergeDiagPreview(buildPartialImpl());
    }

    @Override
    public final DiagPreviewBuilder clone() {
        return copy();
    }

    /**
     * The mask starts as 1 and drops to 0 if interval is absent; the other bits are ORed in.
     * Values are copied whether or not they are present. Example: bits 6 gives bitField0_ 6.
     */
    private Values$DiagPreview buildPartialImpl() {
        int i = 1;
        Values$DiagPreview diagPreview = new Values$DiagPreview(this);
        int i2 = this.bits;
        if ((i2 & 1) != 1) {
            i = 0;
        }
        diagPreview.interval_ = this.interval;
        if ((i2 & 2) == 2) {
            i |=  2;
        }
        diagPreview.cycleCompleted_ = this.cycleCompleted;
        if ((i2 & 4) == 4) {
            i |=  4;
        }
        diagPreview.pendingActionToken_ = this.pendingActionToken;
        if ((i2 & 8) == 8) {
            i |=  8;
        }
        diagPreview.repeatable_ = this.repeatable;
        diagPreview.bitField0_ = i;
        return diagPreview;
    }

    /**
     * Validation uses the built message's own isInitialized, and failure is reported through the
     * library's uninitialized-message exception.
     */
    public final Values$DiagPreview buildChecked() {
        Values$DiagPreview buildPartialImpl = buildPartialImpl();
        if (buildPartialImpl.isInitialized()) {
            return buildPartialImpl;
        }
        throw newUninitializedMessageException(buildPartialImpl);
    }

    @Override
    public final Values$DiagPreview build() {
        return buildChecked();
    }

    @Override
    public final Values$DiagPreview buildPartial() {
        return buildPartialImpl();
    }
}
