package com.caltelix.cc.app.toolkit.cme.messaging;

import java.util.Collection;

public interface MessageStore {

  public abstract Collection<Message2> findAll() throws MessagingException;

  public abstract Message2 find(String id) throws MessagingException;

  public abstract Message2 save(Message2 message) throws MessagingException;

  public abstract Message2 registerClient(RegistrationClientRequest registrationRequest) throws MessagingException;
  /**
   * Updates a message.
   * @return The updated message
   */
  public abstract Message2 update(Message2 message) throws MessagingException;

}
