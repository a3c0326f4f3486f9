/*
 * Answers whether any granted permission string implies the requested one, by parsing all of them
 * into WildcardPermission objects with default case sensitivity and stopping at the first match.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.impl;

import com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.PermissionChecker;

import java.util.HashSet;
import java.util.Set;

public class WildcardPermissionChecker implements PermissionChecker {

 @Override
 public boolean checkPermission(String permissionToCheck, Set<String> grantedPermissionStrings) {
  boolean result = false;

  WildcardPermission wildcardToCheck = toPermission(permissionToCheck);
  // Every granted string is parsed on each call; an empty or malformed one throws
  // IllegalArgumentException, and an empty granted set gives false.
  for (WildcardPermission granted : toPermissions(grantedPermissionStrings)) {
   if (granted.implies(wildcardToCheck)) {
    result = true;
    break;

   }

  }

  return result;
 }

 private WildcardPermission toPermission(String stringPermission) {
  return new WildcardPermission(stringPermission);

 }

 private Set<WildcardPermission> toPermissions(Set<String> stringPermissions) {

  Set<WildcardPermission> permissions = new HashSet<WildcardPermission>();
  for (String stringPermission : stringPermissions) {
   permissions.add(toPermission(stringPermission));

  }
  return permissions;
 }

}
