/*
 * Supplies the dependency-injection binding for UserService with a MockUserService in place of the
 * real one. The caller builds the module with the application, settings and notification service,
 * may call setWithUser, and only then lets the injector run configure, which reads the flag once
 * to build a single shared instance.
 */
package com.ixtatia.mbfa.android.domain.mock.user;

import android.app.Application;

import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.google.inject.AbstractModule;

public class MockToolkitServiceModule extends AbstractModule
{

	/**
	 * Defaults to false, so without a setWithUser call the bound service reports no logged-in
	 * user.
	 */
	private boolean withUser;

	private AppSettings appSettings;

	private Application context;
	
	private final NotificationService notificationService;

	
	public MockToolkitServiceModule(Application ctx, AppSettings settings, NotificationService notificationService)
	{
		super();
		this.context = ctx;
		this.appSettings = settings;
		this.notificationService = notificationService;
	}

	
	
	/**
	 * Must be called before the injector runs configure; a later change has no effect on the
	 * instance that was already bound.
	 */
	public void setWithUser(boolean withUser)
	{
		this.withUser = withUser;
	}


	@Override
	protected void configure()
	{
		MockUserService userService = new MockUserService(context, appSettings, withUser, notificationService);
		// toInstance binds one prebuilt object, so every injection point shares this same service
		// and its fixed login state.
		bind(UserService.class).toInstance(userService);
	}

}
