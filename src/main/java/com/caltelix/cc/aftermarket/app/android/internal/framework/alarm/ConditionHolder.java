package com.caltelix.cc.aftermarket.app.android.internal.framework.alarm;

import com.caltelix.cc.aftermarket.app.android.framework.config.PropertyMap;

/**
 * ConditionHolder holds the condition {@link PropertyMap} which should
 * be passed to the pending intent of the alarm manager.
 */
public final class ConditionHolder {

    /**
     * Null means the alarm intent carries no configuration.
     */
    public PropertyMap condition;
}
