/*
 * Carries an optional user message; the no-argument constructor leaves message null.
 */
package com.ixtatia.mbfa.android.ui.common.wizard.event;

/**
 * A message event
 */
final public class MessageEvent
{

    public String message;

    public MessageEvent(String message)
    {
        this.message = message;
    }

    public MessageEvent()
    {

    }
}
