package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

/**
 * Marker type with no fields or behaviour.
 */
public final class EmptyMarker
{
}
