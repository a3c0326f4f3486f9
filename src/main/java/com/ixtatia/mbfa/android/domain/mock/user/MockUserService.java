/*
 * Stands in for the real user service with a login state fixed at construction. It inherits
 * everything else from UserServiceImpl but overrides the login check and the current-user lookup,
 * so they never touch the parent's collaborators.
 */
package com.ixtatia.mbfa.android.domain.mock.user;

import android.app.Application;

import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.user.UserServiceImpl;
import com.ixtatia.mbfa.android.domain.user.UserVO;

public final class MockUserService extends UserServiceImpl implements UserService
{

	private final boolean withUser;

	
	public MockUserService(Application context, AppSettings appSettings, boolean withUser, NotificationService notificationService)
	{
		// The collaborators passed as null are never reached through the two overridden methods.
		super(null, context, appSettings, notificationService, null, null);
		this.withUser = withUser;
	}

	@Override
	public final boolean isLoggedIn()
	{
		// The answer is fixed for the lifetime of the object; no login or logout call changes it.
		return withUser;
	}
	
	@Override 
	public final UserVO getCurrentUser()
	{
		// When withUser is true a new, equal UserVO is built on each call; otherwise callers must
		// handle a null user.
		if (withUser && withUser)
		{
			return new UserVO("MAX_MUSTERMANN", "Max", "Testermann");
		}
		else
		{
			return null;
		}
	}

}
