/*
 * An empty interface with no methods that page callbacks implement.
 */
package com.ixtatia.mbfa.android.ui.fallback;

public interface FallbackPageCallback
{

}
