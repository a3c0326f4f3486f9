/*
 * Message returning the registration id given to a client, null until set, and marked by its own
 * fixed type string.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

public class RegistrationClientResponse extends Message {
	public final static String TYPE = "com.caltelix.cc.app.toolkit/registrationClientResponse";

	private String registrationId = null;

	  public String getRegistrationId() {
      return registrationId;
    }


    public void setRegistrationId(String registrationId) {
      this.registrationId = registrationId;
    }



  @Override
  public String getMessageType() {
    return TYPE;
  }

}
