/*
 * Contract for storing messages: list them all, look one up by id, save, update, and register a
 * client from a registration request, each able to throw MessagingException.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

import java.util.Collection;

public interface MessageStore {

  public abstract Collection<Message> findAll() throws MessagingException;

  public abstract Message find(String id) throws MessagingException;

  public abstract Message save(Message message) throws MessagingException;

  public abstract Message registerClient(RegistrationClientRequest registrationRequest) throws MessagingException;
  /**
   * Updates a message.
   * @return The updated message
   */
  public abstract Message update(Message message) throws MessagingException;

}
