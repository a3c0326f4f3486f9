package com.caltelix.cc.app.toolkit.cam.commons;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 	Callback class that allows aggregating Callbacks for many tasks, while reporting to one callback if
 *	none of the waited-for callbacks return any error, or an aggregation
 *	of errors. Hence, you avoid doing N * (1 err + 1 ok) = (2N) calls,
 *	and do just one call
 *	<p>either supply <code>ResultCallback callback</code> to {@link #reportTo(ResultCallback)} or wait using
 *	{@link #waitForResults()} or {@link #waitForResults(Long)}</p>
 *
 */
public class ResultCallbackAggregation {
	/**
	 * to supply the provided arguments to {@link #createCallback(Object...)} from each ErrorResult in the aggregated error, use this key in the error's attributes. Suffix it with the error's index
	 */
	public static final String AGGREGATION_ARG_KEY = "aggregation_arg";
	/**
	 * the number of {@link ResultCallback}s from {@link #createCallback(Object...)} that haven't returned a result yet
	 */
	private int pendingCount = 0;
	/**
	 * the total number of {@link ResultCallback}s from {@link #createCallback(Object...)}
	 */
	private int totalCount = 0;
	/**
	 * the number of {@link ResultCallback#onResult}s that were called
	 */
	private int succeededCount = 0;
	/**
	 * the number of {@link ResultCallback#onError(ErrorResult)}s that were called
	 */
	private int failedCount = 0;
	/**
	 * identifies, whether we're waiting on a monitor or a callback. must not be modified after initialization
	 */
	private Boolean async = null;
	/**
	 * the listener for aggregated onResult or onError. must not be modified after initialization
	 */
	ResultCallback callback = null;
	/**
	 * these are the onError s that were reported to this object.
	 */
	Set<ErrorResult> errors = new LinkedHashSet<ErrorResult>();
	/**
	 * this is the aggregated error. for the first access, it must be accessed synchronized(this)
	 * as result of a call to {@link #waitForResults()} or {@link #waitForResults(Long)}
	 */
	ErrorResult aggregatedError = null;
	/**
	 * whether the {@link #callback} or a.m. waiting thread has already been notified
	 */
	boolean notified = false;

	/**
	 * if none of the tasks failed, <code>void onResult(Map<String, Object>)</code> is called with null,
	 * else the aggregation of the errors is reported with a <code>void onError(ErrorResult err)</code> call.
	 * get the errors with {@link ErrorResult#getCauses()} or {@link ErrorResult#getCauseAttributes(String)}
	 *
	 * @param callback implementor of {@link ResultCallback#onError(ErrorResult)} will be notified if an error
	 * occurred, or aggregated of the errors in case multiple callbacks from {@link #createCallback(Object...)} return an
	 * error. will be notified if the tasks behind the waited-upon {@link ResultCallback}s returned successfully
	 * @throws IllegalArgumentException if callback is null
	 */
	public synchronized void reportTo(ResultCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("ResultCallback may not be null.");
		}
		// false selects callback delivery in notifyIfDone rather than waking a waiting thread.
		this.async = false;//initialize to allow isDone() to work
		this.callback = callback;
		// Covers tasks that finished before reportTo was called. If all of them are done, the
		// callback runs right here on the calling thread.
		notifyIfDone();
	}

	/**
	 * @see #waitForResults(Long)
	 */
	public synchronized void waitForResults() {
		waitForResults((Long)null);
	}

	/**
	 * waits using {@link ResultCallback}s from {@link #createCallback(Object...)} until they all call
	 * {@link ResultCallback#onResult(Map)} or {@link ResultCallback#onError(ErrorResult)}, or the
	 * timeout elapses.
	 *
	 * in case that the timeout is reached although the asynchronous tasks would still progress,
	 * after you return from method invocation, {@link #getAggregatedError()} will return an
	 * indication about a timeout.
	 *
	 * @param timeout null for no timeout, wait maximum time, or a time to wait in ms, after which
	 * the {@link ResultCallbackAggregation} is notified, anyhow.
	 */
	public synchronized void waitForResults(Long timeout) {
		// true makes notifyIfDone wake this thread with notifyAll instead of invoking a callback.
		this.async = true;//initialize to allow isDone() to work
		while (!isDone()){
			try {
				if (timeout == null){
					// wait releases the monitor, so the created callbacks can enter onSuccess or
					// onFailure and notify this thread.
					wait();
				} else {
					// As Object.wait defines, a timeout of 0 waits without limit and a negative
					// one throws IllegalArgumentException.
					wait(timeout);
					if (!isDone()) {
						// Setting notified makes onSuccess and onFailure ignore late completions,
						// so the counts and errors stay as they were at the timeout.
						this.notified = true;
						this.aggregatedError = new ErrorResult(ErrorType.TIMEOUT, "the results of the asynchronous tasks were not ready in time", null);
					}
					break;//stop waiting once the timeout has elapsed, whether or not the tasks completed
				}
			} catch (InterruptedException e) {
				//interrupted, keep waiting
			}
		}
		// Skipped after a timeout so that the TIMEOUT error is not replaced by an aggregate of the
		// errors gathered so far.
		if (!errors.isEmpty() && aggregatedError == null) {
			aggregatedError = aggregateErrors(totalCount, succeededCount, failedCount, errors);
		}
	}

	/**
	 * aggregate multiple errors returned by {@link ResultCallback#onError(ErrorResult)} to
	 * provide a summary, called from {@link #waitForResults(Long)} and from {@link #notifyIfDone()}
	 * @param totalCount the total number of created callbacks
	 * @param succeededCount the number of callbacks that succeeded
	 * @param failedCount the number of callbacks that failed
	 * @param errors the set of ErrorResults from previous {@link ResultCallback#onError(ErrorResult)}
	 * from the {@link ResultCallback}s constructed by {@link #createCallback(Object...)}
	 * @return the aggregated ErrorResult
	 */
	protected ErrorResult aggregateErrors(int totalCount, int succeededCount, int failedCount, Set<ErrorResult> errors) {
		// Only called with a non-empty set. Because the set is a LinkedHashSet, the first element
		// is the earliest reported failure.
		ErrorResult firstCause = errors.iterator().next();//taking the first error seems most appropriate
		ErrorResult aggregatedError = new ErrorResult(firstCause.getErrorType(), firstCause.getMessage(), firstCause.getException(), errors);
		return aggregatedError;
	}



	private synchronized boolean isDone() {
		// pendingCount <= 0 also covers zero created callbacks. With none, reportTo reports
		// success at once and waitForResults returns immediately.
		return ((async != null) && (pendingCount <= 0));
	}
	private synchronized void notifyIfDone() {
		// notified ensures the callback or the waiting thread is told at most once.
		if (isDone() && !notified){
			notified = true;
			if (async) {
				notifyAll();
			} else {
				if (errors.isEmpty()){//no error occurred
					// Success is reported with a null map, not with the individual task results.
					callback.onResult(null);
				} else {
					// Assigned before onError so that getAggregatedError returns the same object
					// while the callback runs.
					aggregatedError = aggregateErrors(totalCount, succeededCount, failedCount, errors);
					// The callback runs while this object's monitor is held.
					callback.onError(aggregatedError);
				}
			}
		}
	}
	final synchronized void onSuccess() {
		// Completions before reportTo or waitForResults only count down, because notifyIfDone
		// stays silent until async is set.
		if (!notified){
			--pendingCount;
			++succeededCount;
			notifyIfDone();
		} else {
			//ResultCallback has been notified about a timeout but finishes later
		}
	}

	private synchronized void onFailure(ErrorResult error, Object... args) {
		if (!notified){
			--pendingCount;
			++failedCount;
			//store arguments of #createCallback(Object...args) in error
			if (args != null) {
				Map<String, Object> attributes = error.getAttributes();
				for (int i = 0; i < args.length; ++i) {
					attributes.put(AGGREGATION_ARG_KEY + i, args[i]);
				}
			}
			// The same ErrorResult instance reported twice is kept once, but each report still
			// counts as a failure.
			this.errors.add(error);
			notifyIfDone();
		} else {
			//ResultCallback has been notified about a timeout but finishes later, with an error
		}
	}

	/**
	 * add a callback for aggregation; supply an Object variable length argument 'args' that will be stored under {@link #AGGREGATION_ARG_KEY} in the error's attributes when the callback fails
	 * @throws IllegalStateException if {@link #reportTo(ResultCallback)} has been called before, so it isn't allowed any more to create callbacks.
	 */
	public synchronized ResultCallback createCallback(final Object... args) {
		// After reportTo, a new callback could raise pendingCount after the outcome has already
		// been reported.
		if (callback != null) {
			throw new IllegalStateException("You cannot add more ResultCallbacks for tracing by ResultCallbackAggregation, after you called reportTo(globalCallback)");
		}
		// Both counters rise together. pendingCount falls on each completion, while totalCount
		// never falls.
		++pendingCount;
		++totalCount;
		return new ResultCallback(){
			@Override
			public void onResult(Map<String, Object> result) {
				onSuccess();
			}
			@Override
			public void onError(ErrorResult error) {
				// args is captured per callback, so each failure is tagged with the arguments of
				// its own createCallback call.
				ResultCallbackAggregation.this.onFailure(error, args);
			}
		};
	}

	/**
	 * can only be called after {@link #reportTo(ResultCallback)} or {@link #waitForResults()} or {@link #waitForResults(Long)}, because until afterwards,
	 * this is not yet applicable
	 * @return the  {@link ErrorResult} if an error occurred, or null if all tasks approached by {@link #createCallback(Object...)} succeeded
	 */
	public ErrorResult getAggregatedError() {
		return aggregatedError;
	}

	/**
	 * @return the {@link #totalCount}
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @return the {@link #succeededCount}
	 */
	public int getSucceededCount() {
		return succeededCount;
	}
	/**
	 * @return the {@link #failedCount}
	 */
	public int getFailedCount() {
		return failedCount;
	}
}
