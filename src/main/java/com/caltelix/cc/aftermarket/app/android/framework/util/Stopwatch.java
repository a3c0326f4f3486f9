package com.caltelix.cc.aftermarket.app.android.framework.util;

import org.slf4j.Logger;

/**
 * Stopwatch to measure and log time periods specified by log messages
 *
 */
public final class Stopwatch {

	// In milliseconds
	private final long startTime;
	/**
	 * Starts equal to startTime, so the first lap measures from construction.
	 */
	private long lastLapTime;
	private final Logger logger;

	public Stopwatch(final Logger logger) {
		this.startTime = System.currentTimeMillis();
		this.lastLapTime = this.startTime;
		this.logger = logger;
	}

	public final void logElapsed(final String msg) {
		long endTime = System.currentTimeMillis();
		// This does not reset laps. Example: created at 0, logLap at 200 logs 200, logLap at 500
		// logs 300, and logElapsed at 500 logs 500.
		long timeDiff = endTime - this.startTime;
		this.logger.debug("Profile time for [{}] {}ms", msg, timeDiff);
	}

	/**
	 * Logs the time since the last lap and starts a new lap.
	 * @param msg
	 * 			label logged together with the lap time
	 */
	public final void logLap(final String msg) {
		long lapEndTime = System.currentTimeMillis();
		long timeDiff = lapEndTime - this.lastLapTime;
		this.lastLapTime = lapEndTime;
		this.logger.debug("Lap time [{}] {}ms", msg, timeDiff);
	}

}
