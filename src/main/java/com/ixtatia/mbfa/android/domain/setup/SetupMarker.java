/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.ixtatia.mbfa.android.domain.setup;

public class SetupMarker {
}
