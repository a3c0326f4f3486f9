package com.ixtatia.mbfa.android.ui.common.wizard.event;

/**
 * A wizard event.
 */
final public class WizardEvent
{

}
