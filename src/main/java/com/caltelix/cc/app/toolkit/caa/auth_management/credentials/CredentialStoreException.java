/*
 * Checked exception that credential stores throw when saving, reading or removing credentials
 * fails, optionally wrapping the cause.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

public class CredentialStoreException extends Exception {

 public CredentialStoreException() {
  super();

 }

 public CredentialStoreException(String detailMessage, Throwable throwable) {
  super(detailMessage, throwable);

 }

 public CredentialStoreException(String detailMessage) {
  super(detailMessage);
 }
}
