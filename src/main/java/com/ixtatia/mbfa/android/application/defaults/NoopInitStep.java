/*
 * Init step whose perform does nothing, for places where a step is required.
 */
package com.ixtatia.mbfa.android.application.defaults;

import com.ixtatia.mbfa.android.application.init.LoggedInitStep;

public final class NoopInitStep extends LoggedInitStep{

	@Override
	public final void perform() {
		return; //no operation code here.
	}
}
