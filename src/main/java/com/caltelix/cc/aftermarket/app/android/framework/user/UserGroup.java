package com.caltelix.cc.aftermarket.app.android.framework.user;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO Data Object to collect multiple persons in groups.
 *
 * @see Address
 *
 */
public final class UserGroup {
	public String groupId;
	public String groupName;
	/**
	 * Final and created empty, so it is never null, but its contents can change.
	 */
	public final List<ExtendedPersonName> members = new ArrayList<ExtendedPersonName>();
	public Address settings;
}
