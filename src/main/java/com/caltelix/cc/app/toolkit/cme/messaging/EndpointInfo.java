/*
 * Describes one messaging endpoint: a base URL, registration, resource and owner paths, an
 * authentication flag and an HTTP configuration, all fixed at construction. The endpoint and owner
 * IDs start null and are filled in later through setters. MessagingConfiguration keeps one of
 * these per channel name and sets the owner ID through setResourceOwner.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

import com.caltelix.cc.app.toolkit.cam.commons.http.HttpConfiguration;

import java.io.Serializable;
import java.net.URL;

public class EndpointInfo implements Serializable
{
	/**
	 * Both IDs stay null until their setters run, so earlier reads return null.
	 */
	private String endpointID = null;
	private String ownerID = null;
	
	private final URL endpointURL;
	private final String registrationPath;
	private final String resourcePath;
	private final String ownerPath;
	private final boolean useAuthentication;
	
	private final HttpConfiguration httpConfiguration;
	
	/**
	 * Arguments are stored without checks, so null URLs or paths are kept as given.
	 */
	public EndpointInfo( URL endpointURL, String registrationPath, String resourcePath, 
			String ownerPath, boolean useAuthentication, HttpConfiguration httpConfiguration )
	{
		this.endpointURL = endpointURL;
		this.registrationPath = registrationPath;
		this.resourcePath = resourcePath;
		this.ownerPath = ownerPath;
		this.useAuthentication = useAuthentication;
		this.httpConfiguration = httpConfiguration;
	}

	public HttpConfiguration getHttpConfiguration() {
		return httpConfiguration;
	}

	public boolean getUseAuthentication() {
		return useAuthentication;
	}

	public String getRegistrationPath() 
	{
		return registrationPath;
	}

	public String getResourcePath() 
	{
		return resourcePath;
	}

	public String getEndpointID() 
	{
		return endpointID;
	}
	
	public void setEndpointID(String endpointID) 
	{
		this.endpointID = endpointID;
	}
	
	public URL getEndpointURL() 
	{
		return endpointURL;
	}

	public String getOwnerPath() 
	{
		return ownerPath;
	}

	public String getOwnerID() 
	{
		return ownerID;
	}

	public void setOwnerID(String ownerID) 
	{
		this.ownerID = ownerID;
	}
	
	
}
