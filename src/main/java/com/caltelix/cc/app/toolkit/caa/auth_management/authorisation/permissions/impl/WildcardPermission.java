/*
 * Parses a permission string into an ordered list of parts, split on colons, each part a set of
 * subparts split on commas, and decides whether one such permission covers another. A part holding
 * the asterisk matches any subparts at that position, and a permission with fewer parts covers
 * everything beneath it. Parsing can lowercase all subparts; equality and hashing use only the
 * parsed parts.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.authorisation.permissions.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WildcardPermission implements Serializable {

 protected static final String WILDCARD = "*";

 protected static final String PART_DIVIDER = ":";

 protected static final String SUBPART_DIVIDER = ",";

 protected static final boolean DEFAULT_CASE_SENSITIVE = true;

 /**
  * Null until parse runs; the no-argument constructor leaves it null for a subclass to fill
  * through parse.
  */
 private List<Set<String>> parts;

 protected WildcardPermission() {

 }

 public WildcardPermission(String wildcardString) {
  this(wildcardString, DEFAULT_CASE_SENSITIVE);

 }

 public WildcardPermission(String wildcardString, boolean caseSensitive) {
  this.parse(wildcardString, caseSensitive);

 }

 private List<String> toList(String[] array) {
  return Arrays.asList(array);

 }

 private Set<String> toSet(String[] array) {
  LinkedHashSet<String> set = new LinkedHashSet<String>(array.length);
  Collections.addAll(set, array);
  return set;
 }

 protected void parse(String wildcardString) {
  this.parse(wildcardString, DEFAULT_CASE_SENSITIVE);

 }

 protected void parse(String wildcardString, boolean caseSensitive) {

  if (wildcardString == null || wildcardString.trim().length() == 0) {
   throw new IllegalArgumentException("Wildcard string cannot be null or " + "empty. Make sure permission strings are properly formatted.");

  }

  // "printer:print,query" becomes [{printer}, {print, query}]; String.split drops trailing empty
  // strings, so a part of only commas gives an empty set and a string of only colons gives no
  // parts, both rejected below.
  List<String> parts = toList(wildcardString.trim().split(PART_DIVIDER));
  this.parts = new ArrayList<Set<String>>();

  for (String part : parts) {
   Set<String> subparts = toSet(part.split(SUBPART_DIVIDER));

   if (!caseSensitive) {
    subparts = lowercaseAll(subparts);

   }
   if (subparts.isEmpty()) {
    throw new IllegalArgumentException("Wildcard string cannot contain parts with only dividers. " + "Make sure permission strings are properly formatted.");

   }

   this.parts.add(subparts);

  }

  if (this.parts.isEmpty()) {
   throw new IllegalArgumentException("Wildcard string cannot contain only dividers. Make sure permission strings are properly formatted.");

  }
 }


 private Set<String> lowercaseAll(Set<String> subparts) {

  Set<String> lowerCased = new LinkedHashSet<String>(subparts.size());
  for (String subpart : subparts) {
   lowerCased.add(subpart.toLowerCase(Locale.US));

  }

  return lowerCased;
 }

 protected List<Set<String>> getParts() {
  return this.parts;

 }

 public boolean implies(WildcardPermission p) {
  int i = 0;
  for(Set<String> otherPart : p.getParts()) {
   // This permission has run out of parts, so its shorter prefix covers the rest: "printer"
   // implies "printer:print:lp7".
   if(getParts().size() - 1 < i) {
    return true;

   } else {
    Set<String> part = getParts().get(i);

    // Without a wildcard this part must hold every subpart of the other: {print, query} covers
    // {print}, but {print} does not cover {print, query}.
    if(!part.contains(WILDCARD) && !part.containsAll(otherPart)) {
     return false;

    }
    i++;

   }
  }

  // Any remaining parts of this permission must be wildcards
  for(;i<getParts().size();i++) {
   Set<String> part = getParts().get(i);

   // "printer:*:lp7" does not imply "printer:query", because lp7 is left over and is not a
   // wildcard.
   if(!part.contains(WILDCARD)) {
    return false;
   }

  }
  return true;
 }

 @Override
 public String toString() {
  StringBuilder buffer = new StringBuilder();

  for (Set<String> part : this.parts) {
   if (buffer.length() > 0) {
    buffer.append(":");

   }
   // Each part prints in Set form, so "a:b,c" shows as [a]:[b, c].
   buffer.append(part);

  }

  return buffer.toString();
 }

 @Override
 public boolean equals(Object o) {
  boolean result = false;

  if (o instanceof WildcardPermission) {
   WildcardPermission wp = (WildcardPermission) o;
   result = this.parts.equals(wp.parts);

  }

  return result;

 }

 @Override
 public int hashCode() {
  return this.parts.hashCode();
 }
}
