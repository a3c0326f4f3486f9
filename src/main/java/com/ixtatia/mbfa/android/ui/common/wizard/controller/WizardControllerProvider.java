package com.ixtatia.mbfa.android.ui.common.wizard.controller;

/**
 * Interface for a controller provider, which returns a controller.
 */
public interface WizardControllerProvider
{

    /**
     * Returns the wizard controller; the provider decides how it is created.
     */
    WizardController getController();
}
