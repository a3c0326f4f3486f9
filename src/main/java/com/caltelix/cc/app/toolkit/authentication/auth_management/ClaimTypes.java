/*
 * Constant claim type URIs, one for each user attribute such as names, email, role, phone,
 * organisation and address. All share one base path and differ only in the last segment. Code
 * reading user claims can compare claim types against these strings instead of repeating the
 * literals.
 */
package com.caltelix.cc.app.toolkit.authentication.auth_management;

/**
 * 
 * Defines the claim type URIs of the identity provider.
 * 
 */
public class ClaimTypes {
	public static final String givenName = "http://cc.caltelix.com/claims/givenname";
	public static final String lastName = "http://cc.caltelix.com/claims/lastname";
	public static final String fullName = "http://cc.caltelix.com/claims/fullname";
	public static final String emailAddress = "http://cc.caltelix.com/claims/emailaddress";
	public static final String role = "http://cc.caltelix.com/claims/role";
	public static final String scimId = "http://cc.caltelix.com/claims/scimId";
	public static final String mobile = "http://cc.caltelix.com/claims/mobile";
	public static final String organization = "http://cc.caltelix.com/claims/organization";
	/**
	 * The last segment is abbreviated here, unlike the field name.
	 */
	public static final String instantMessaging = "http://cc.caltelix.com/claims/im";
	public static final String streetAddress = "http://cc.caltelix.com/claims/streetaddress";
	public static final String country = "http://cc.caltelix.com/claims/country";
}
