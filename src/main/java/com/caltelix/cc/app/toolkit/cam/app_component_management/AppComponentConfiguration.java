package com.caltelix.cc.app.toolkit.cam.app_component_management;

import java.io.Serializable;

/**
 * This interface is used to specify the configuration of App Components.
 * <p>
 * Configuration classes implementing this interface are serializable, so that
 * components can keep their own copies of them.
 *
 */
public interface AppComponentConfiguration extends Serializable {}
