/*
 * Chain step that takes the Android context and leads on to SmkProviderStep.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import android.content.Context;

public interface ContextStep
{
	SmkProviderStep setContext(Context context);
}
