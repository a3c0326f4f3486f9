/*
 * Keeps granted permission strings in a plain HashSet held in memory, so duplicates collapse and
 * nothing outlives the instance; add, remove and clear all act on that one set directly.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.impl;

import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionStore;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InMemoryPermissionStore implements PermissionStore {

 Set<String> permissions = new HashSet<String>();

 @Override
 public Set<String> getPermissions() {
  // Callers get a read-only view rather than a copy, so later adds and removes show through it.
  return Collections.unmodifiableSet(permissions);
 }

 @Override
 public void addPermissions(String... permissions) {
  for (String permission : permissions) {
   this.permissions.add(permission);

  }

 }

 @Override
 public void removePermissions(String... permissions) {
  for (String permission : permissions) {
   this.permissions.remove(permission);

  }

 }

 @Override
 public void clearPermissions() {
  this.permissions.clear();

 }
}
