package com.ixtatia.mbfa.android.ui.common.wizard.event;

/**
 * A wizard step event.
 */
final public class StepEvent
{

}
