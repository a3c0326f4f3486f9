package com.caltelix.cc.app.toolkit.cam.commons;

/**
 * Lets a caller poll an asynchronous task instead of blocking on it.
 */
public interface Completable {
	/**
	 * checks whether the asynchronous task has completed or still is in progress.
	 * @return the asynchronous task has completed
	 */
	public boolean isComplete();
}
