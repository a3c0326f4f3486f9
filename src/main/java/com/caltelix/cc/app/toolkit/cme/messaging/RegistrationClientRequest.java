/*
 * Message asking to register a client, carrying an app id, a device id and a push token that all
 * start null. MessageStore.registerClient accepts it, and its fixed type string tells it apart
 * from other messages.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

/**
 * Represents a registration client request.
 */
public class RegistrationClientRequest extends Message {
    public final static String TYPE = "com.caltelix.cc.app.toolkit/registrationClientRequest";

    private String appId = null;
    private String deviceId = null;
    private String pushToken = null;

    public String getPushToken() {
    return pushToken;
  }


  public void setPushToken(String pushToken) {
    this.pushToken = pushToken;
  }


  public void setAppId(String appId) {
    this.appId = appId;
  }


  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }


  public String getAppId() {
    return appId;
  }


  public String getDeviceId() {
    return deviceId;
  }


  @Override
  public String getMessageType() {
    return TYPE;
  }



}
