package com.caltelix.cc.app.toolkit.chc.httpconfigurationcomponent;

/**
 * Resources referenced by ids in this bundle.
 */
public final class ChcResourceIds 
{
	
	/** 2131689473 , **/
	public static final int chc_certificatePins = 0x7f0f0001;
	
	/** 2131689474 , **/
	public static final int chc_cipherSuites = 0x7f0f0002;
	
	/** 2131689475 , **/
	public static final int chc_tlsVersions = 0x7f0f0003;
	
}
