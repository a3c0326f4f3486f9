package com.caltelix.cc.aftermarket.app.android.framework.user;

/**
 * Any object that can return a first name and a last name.
 *
 */
public interface NameProvider {
	String getFirstName();
	String getLastName();
}
