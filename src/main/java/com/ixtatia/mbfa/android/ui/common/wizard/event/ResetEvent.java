package com.ixtatia.mbfa.android.ui.common.wizard.event;

/**
 * Reset event
 */
final public class ResetEvent
{

}
