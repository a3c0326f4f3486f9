/*
 * Holds messaging settings: a sender ID, a start timeout defaulting to 15, a cipher key, and
 * endpoint details keyed by channel name. Callers fill that map through the returned reference
 * before calling setResourceOwner, which only updates an entry already present.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

import com.caltelix.cc.app.toolkit.cam.app_component_management.AppComponentConfiguration;

import java.util.HashMap;
import java.util.Map;

public class MessagingConfiguration implements AppComponentConfiguration
{
    private String senderID = null;
    private int startTimeout = 15;
    
    private byte[] cipherKey;
    private final Map<String, EndpointInfo> channelConfiguration = new HashMap<String, EndpointInfo>();
    
    public int getStartTimeout() 
    {
		return startTimeout;
	}
	
	public void setStartTimeout(int startTimeout) 
	{
		this.startTimeout = startTimeout;
	}
	
	public String getSenderID() 
	{
		return senderID;
	}

	public void setSenderID(String senderID) 
	{
		this.senderID = senderID;
	}
	
	public byte[] getCipherKey() {
		return cipherKey;
	}

	public void setCipherKey(byte[] cipherKey) {
		this.cipherKey = cipherKey;
	}

	/**
	 * Returns the map field itself, so entries callers put here become the channel configuration.
	 */
	public Map<String, EndpointInfo> getChannelConfiguration() 
	{
		return channelConfiguration;
	}
	
	public void setResourceOwner( String name, String resourceOwner )
	{
		EndpointInfo endpointInfo = channelConfiguration.get(name);
		// An unknown channel name throws rather than creating a new entry.
		if( endpointInfo == null )
		{
			throw new IllegalArgumentException("ResourceOwner cannot be set! There is no channel configured for name '" 
					+ name + "'!");
		}
		
		endpointInfo.setOwnerID(resourceOwner);
	}
}
