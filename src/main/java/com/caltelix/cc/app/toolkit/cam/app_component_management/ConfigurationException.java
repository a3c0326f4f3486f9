package com.caltelix.cc.app.toolkit.cam.app_component_management;

/**
 * This Exception is throw if there a a configuration error in the App Component
 */
public class ConfigurationException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by validateConfiguration; applyConfiguration wraps it and keeps the stored
     * configuration.
     */
    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException(String message) {
        super(message);
    }
}
