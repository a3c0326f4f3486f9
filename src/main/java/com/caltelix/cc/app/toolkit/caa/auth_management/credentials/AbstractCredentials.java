/*
 * Base for credentials carrying a flag, false unless set otherwise, that says whether they may be
 * reused for authentication; the flag can be changed after construction.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

public abstract class AbstractCredentials implements Credentials {

 protected static final boolean reuseByDefault = false;

 private boolean reuseForAuthentication;

 public AbstractCredentials() {
  this(reuseByDefault);

 }

 public AbstractCredentials(boolean reuseForAuthentication) {
  this.reuseForAuthentication = reuseForAuthentication;

 }

 @Override
 public boolean isReuseForAuthentication() {
  return reuseForAuthentication;

 }

 /**
  * Returns null unless a subclass overrides it.
  */
 public String getIdentifier() {
  return null;

 }

 public void setReuseForAuthentication(boolean reuseForAuthentication) {
  this.reuseForAuthentication = reuseForAuthentication;

 }
}
