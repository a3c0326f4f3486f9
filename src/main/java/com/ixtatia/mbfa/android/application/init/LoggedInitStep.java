/*
 * Base for init steps: the final execute runs the subclass's perform between creating a Stopwatch
 * on the INIT logger and logging the elapsed time under the given tag.
 */
package com.ixtatia.mbfa.android.application.init;

import com.caltelix.cc.aftermarket.app.android.framework.util.Stopwatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoggedInitStep implements InitStep {

	protected static final Logger log = LoggerFactory.getLogger("INIT");

	@Override
	public final void execute(String tag) {
		Stopwatch stopwatch = new Stopwatch(log);
		perform();
		stopwatch.logElapsed(tag);
	}

	public abstract void perform();

}
