/*
 * Wraps the UserGroup built by GetUserRequest as that request's parsed result.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.user.UserGroup;

public final class UserResult
{
  /** User group. */
  public final UserGroup user;


  public UserResult(final UserGroup user)
  {
    this.user = user;
  }
}
