// Stand-in for SecureLib's AlreadyInitializedException: thrown by a second SecureLib.initialize.
package com.mms.caltelix.securelib.exceptions;

public class AlreadyInitializedException extends RuntimeException {
}
