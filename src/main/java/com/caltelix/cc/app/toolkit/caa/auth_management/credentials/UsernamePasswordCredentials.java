/*
 * Holds a user name and password exactly as given to the constructor; neither is checked, so null
 * or empty values are kept.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.credentials;

/**
 * Credentials of a user: user name and password.
 */
public class UsernamePasswordCredentials extends AbstractCredentials {

 private String username;

 private String password;

 public UsernamePasswordCredentials(String username, String password) {
  this.username = username;
  this.password = password;
 }

 public String getUsername() {
  return username;
 }

 public String getPassword() {
  return password;
 }
}
