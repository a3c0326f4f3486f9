/*
 * Builds Values$DtcCollection messages from a device id and a repeated list of Values$Dtc entries.
 * The list is copy-on-write. A merge into an empty builder adopts the source's list object. A
 * later merge copies it into an ArrayList once (bit 2) before appending. buildPartialImpl wraps
 * the owned list as unmodifiable and hands that same object to the message, clearing bit 2 so the
 * next merge copies again. Completeness requires the device id and every entry to be initialized.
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

public final class DtcCollectionBuilder extends GeneratedMessageLite.Builder<Values$DtcCollection, DtcCollectionBuilder> implements DtcCollectionOrBuilder {
    // Bit 1: requestedDeviceId set; bit 2: dtc is a private mutable copy
    private int bits;
    private Object requestedDeviceId = "";
    /**
     * Starts as the shared empty list, and must be copied before any add, which bit 2 guards.
     */
    private List<Values$Dtc> dtc = Collections.emptyList();

    DtcCollectionBuilder() {
    }

    public final DtcCollectionBuilder mergeDtcCollection(Values$DtcCollection dtcCollection) {
        Values$DtcCollection dtcCollection2 = dtcCollection;
        if (dtcCollection2 != Values$DtcCollection.getDefaultInstance()) {
            if (dtcCollection2.hasRequestedDeviceId()) {
                this.bits |= 1;
                this.requestedDeviceId = dtcCollection2.requestedDeviceId_;
            }
            // Example: an empty builder merged with [d1] adopts that list and leaves bit 2 off. A
            // second merge with [d2] copies [d1] into an ArrayList, sets bit 2 and appends d2,
            // giving [d1, d2].
            if (!dtcCollection2.dtc_.isEmpty()) {
                if (this.dtc.isEmpty()) {
                    // Adopting the reference avoids a copy; clearing bit 2 marks the list as not
                    // owned, so it is never mutated in place.
                    this.dtc = dtcCollection2.dtc_;
                    this.bits &=  -3;
                } else {
                    if ((this.bits & 2) != 2) {
                        this.dtc = new ArrayList<>(this.dtc);
                        this.bits |= 2;
                    }
                    this.dtc.addAll(dtcCollection2.dtc_);
                }
            }
            // Unknown fields from each source are appended to those already held.
            setUnknownFields(getUnknownFields().concat(dtcCollection2.unknownFields));
        }
        return this;
    }

    // Whatever was parsed is merged, even when parsing fails part way
    private DtcCollectionBuilder mergeFromStream(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        Values$DtcCollection unfinished = null;
        Values$DtcCollection parsed;
        try {
            try {
                // A partial parse leaves the requirements of nested entries unchecked until build.
                parsed = Values$DtcCollection.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                // Saved so that entries read before the failure are merged, and then the exception
                // is rethrown.
                unfinished = (Values$DtcCollection) e.getUnfinishedMessage();
                throw e;
            }
        } catch (Throwable th) {
            if (unfinished != null) {
                mergeDtcCollection(unfinished);
            }
            throw th;
        }
        if (parsed != null) {
            mergeDtcCollection(parsed);
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Without requestedDeviceId the result is false whatever the list holds. With it set, an
        // empty list gives true; otherwise the first uninitialized entry gives false.
        if ((this.bits & 1) == 1) {
            for (int i = 0; i < this.dtc.size(); i++) {
                if (!this.dtc.get(i).isInitialized()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    static DtcCollectionBuilder create() {
        return new DtcCollectionBuilder();
    }

    @Override
    public final Values$DtcCollection getDefaultInstanceForType() {
        return Values$DtcCollection.getDefaultInstance();
    }

    @Override
    public final DtcCollectionBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return mergeFromStream(codedInputStream, extensionRegistryLite);
    }

    @Override
    public final DtcCollectionBuilder mergeFrom(Values$DtcCollection message) {
        return mergeDtcCollection((Values$DtcCollection) message);
    }

    @Override
    public final DtcCollectionBuilder clear() {
        return resetFields();
    }

    /**
     * Drops the list reference entirely, so a list already handed to a built message is not
     * touched.
     */
    private DtcCollectionBuilder resetFields() {
        super.clear();
        this.requestedDeviceId = "";
        this.bits &=  -2;
        this.dtc = Collections.emptyList();
        this.bits &=  -3;
        return this;
    }

    /**
     * The copy adopts the snapshot's list by reference; its own first merge will copy that list
     * before appending.
     */
    private DtcCollectionBuilder copy() {
        return new DtcCollectionBuilder().mergeDtcCollection(buildPartialImpl());
    }

    @Override
    public final DtcCollectionBuilder clone() {
        return copy();
    }

    /**
     * Only bit 1 reaches the message mask, because the list has no presence bit and bit 2 is
     * internal ownership state.
     */
    private Values$DtcCollection buildPartialImpl() {
        int i = 1;
        Values$DtcCollection dtcCollection = new Values$DtcCollection(this, (byte) 0);
        if ((this.bits & 1) != 1) {
            i = 0;
        }
        dtcCollection.requestedDeviceId_ = this.requestedDeviceId;
        if ((this.bits & 2) == 2) {
            // Wrapping in place means the builder and the message share one unmodifiable list, and
            // clearing bit 2 forces a fresh copy on the next append.
            this.dtc = Collections.unmodifiableList(this.dtc);
            this.bits &=  -3;
        }
        dtcCollection.dtc_ = this.dtc;
        dtcCollection.bitField0_ = i;
        return dtcCollection;
    }

    @Override
    public final Values$DtcCollection build() {
        // Delegates the required-field check to the built message, which may also check its
        // entries.
        Values$DtcCollection buildPartialImpl = buildPartialImpl();
        if (buildPartialImpl.isInitialized()) {
            return buildPartialImpl;
        }
        throw newUninitializedMessageException(buildPartialImpl);
    }

    @Override
    public final Values$DtcCollection buildPartial() {
        return buildPartialImpl();
    }

}
