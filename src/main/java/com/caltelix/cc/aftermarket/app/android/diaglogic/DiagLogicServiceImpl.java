/*
 * Calls the native diagnosis functions and decodes what they write. Each read allocates a fresh 64
 * KiB buffer, lets the native call fill it, and parses only the returned number of bytes as a
 * protobuf message. A negative length yields null, and undecodable bytes raise an
 * IllegalStateException.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic;

import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$DiagPreview;
import com.caltelix.cc.aftermarket.app.android.diaglogic.values.Values$VehicleStatus;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Arrays;

/**
 * {@link DiagLogicService} of the native diagnosis logic library.
 */
public final class DiagLogicServiceImpl implements DiagLogicService {

    /**
     * Upper bound for one encoded message: 64 * 1024 = 65536 bytes.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    @Override
    public Values$DiagPreview getPreview() {
        final byte[] buffer = new byte[BUFFER_SIZE];
        final int length = IDiagLogicLibrary.INSTANCE.diaglogicGetPreview(buffer, buffer.length);
        try {
            // copyOf cuts the buffer to the written length, so with a length of 120 only those 120
            // bytes are parsed and not the unused rest of the buffer.
            return length < 0 ? null : Values$DiagPreview.parseFrom(Arrays.copyOf(buffer, length));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException("DiagLogicServiceImpl#getPreview: " + e.getMessage(), e);
        }
    }

    @Override
    public Values$VehicleStatus runCycleStep(final String actionToken) {
        final byte[] buffer = new byte[BUFFER_SIZE];
        final int length = IDiagLogicLibrary.INSTANCE.diaglogicRunCycleStep(actionToken, buffer, buffer.length);
        try {
            return length < 0 ? null : Values$VehicleStatus.parseFrom(Arrays.copyOf(buffer, length));
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException("DiagLogicServiceImpl#runCycleStep: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean requestRepeatCycleStep() {
        // Any nonzero result counts as true, not only 1.
        return IDiagLogicLibrary.INSTANCE.diaglogicRequestRepeatCycleStep() != 0;
    }
}
