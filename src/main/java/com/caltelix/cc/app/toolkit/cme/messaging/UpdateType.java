/*
 * Four kinds of change, with OTHER for anything not created, updated or deleted.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

public enum UpdateType {
  CREATED, 
  UPDATED, 
  DELETED, 
  OTHER
}
