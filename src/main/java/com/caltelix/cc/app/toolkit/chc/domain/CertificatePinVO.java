/*
 * Pairs a host name with a pin string in a mutable, serializable value object whose fields the
 * constructor sets and setters can replace.
 */
package com.caltelix.cc.app.toolkit.chc.domain;

import java.io.Serializable;

public class CertificatePinVO implements Serializable {
	
	private String hostName;
	
	private String pin;
	
	/**
	 * Neither argument is checked, so null values are kept as given.
	 */
	public CertificatePinVO(String hostName, String pin) {
		super();
		this.hostName = hostName;
		this.pin = pin;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
	
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

}
