// Stand-in for Play services' GooglePlayServicesNotAvailableException (checked): Play services cannot be used.
package com.google.android.gms.common;

/**
 * Unlike Play services' exception, this stub carries no errorCode.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
