/*
 * Init step that, when performed, hands the Application to the analytics SDK through
 * Config.setContext; timing and logging come from the inherited execute.
 */
package com.ixtatia.mbfa.android.application.analytics;

import android.app.Application;

import com.adobe.mobile.Config;
import com.ixtatia.mbfa.android.application.init.LoggedInitStep;

public final class AnalyticsInitStep extends LoggedInitStep {

	private final Application application;

	public AnalyticsInitStep(final Application application) {
		this.application = application;
	}

	@Override
	public final void perform() {
		Config.setContext(application);
	}

}
