/*
 * Chain step that takes the data file and leads on to the context step.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import java.io.File;

public interface FileStep
{
	ContextStep setDataFile(File dataFile);
}
