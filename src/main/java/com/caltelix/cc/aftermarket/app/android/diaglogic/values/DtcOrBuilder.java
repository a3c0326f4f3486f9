/*
 * Marker interface for the trouble-code message and its builder; it adds no members.
 */
package com.caltelix.cc.aftermarket.app.android.diaglogic.values;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DtcOrBuilder extends MessageLiteOrBuilder {
}
