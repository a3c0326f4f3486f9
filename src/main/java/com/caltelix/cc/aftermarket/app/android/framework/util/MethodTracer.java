package com.caltelix.cc.aftermarket.app.android.framework.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A generic logging function that allows to trace method ENTER/LEAVE/ABORT for problem finding.
 * <p/>
 * Also logs the method execution time.
 * <p/>
 * Use like this:
 * <code>
 * <pre>
 * private static final MethodTracer METHOD_TRACER = new MethodTracer("MyClass");
 * ...
 * public void myMethod() {
 * long time = METHOD_TRACER.enter("myMethod");
 * try {
 * ... // do something
 * METHOD_TRACER.leave("myMethod", time);
 * } catch (SomeException e) {
 * METHOD_TRACER.abort("myMethod", time, e);
 * throw e;
 * }
 * }
 * </pre>
 * </code>
 *
 */
public final class MethodTracer {

	/**
	 * One fixed logger name for all instances; owner tells them apart in messages. Output needs
	 * debug enabled for this logger name.
	 */
	private static final Logger LOG = LoggerFactory.getLogger("carla-fw-workflow---");

	private final String owner;

	public MethodTracer(final String owner) {
		this.owner = owner;
	}

	/**
	 * Call this at the beginning of a method, to trace the ENTER event to the log.
	 * <p/>
	 * Only produces log output if LOG.isDebugEnabled()
	 *
	 * @param methodName see example
	 * @return a marker which must be saved and passed to other calls
	 */
	public long enter(final String methodName) {
		// Arguments go in as placeholders, so the message is formatted only when debug is enabled.
		LOG.debug("ENTER {}#{}", new Object[] { this.owner, methodName });

		// This is wall-clock time, so a clock change between enter and leave skews the logged
		// duration and can make it negative.
		return System.currentTimeMillis();
	}

	/**
	 * Call this at the beginning of a method, to trace the ENTER event to the log together with
	 * arguments of interest.
	 * <p/>
	 * Only produces log output if LOG.isDebugEnabled()
	 *
	 * @param methodName see example
	 * @param args
	 * 		a representation of the important arguments for the method or of other
	 * 		key information available at this point in the code.
	 * @return a marker which must be saved and passed to other calls
	 */
	public long enterWithArgument(final String methodName, final Object args) {
		LOG.debug("ENTER {}#{}({})", new Object[] { this.owner, methodName, args });

		return System.currentTimeMillis();
	}

	/**
	 * Call this at the end of a method, to trace the LEAVE event to the log. Should be the last statement
	 * of a method.
	 * <p/>
	 * Only produces log output if LOG.isDebugEnabled()
	 *
	 * @param methodName the same string that was passed to {@link MethodTracer#enter(String)}
	 * @param enterTime the return value that was returned to the caller of the {@link MethodTracer#enter(String)} method.
	 */
	public void leave(final String methodName, final long enterTime) {
		// Example output: "LEAVE MyClass#myMethod after 42ms".
		LOG.debug("LEAVE {}#{} after {}ms", new Object[] { this.owner, methodName, System.currentTimeMillis() - enterTime });
	}

	/**
	 * Like {@link #leave(String, long)} but with a result object that will be added to the log.
	 *
	 * @see #leave(String, long)
	 */
	public void leaveWithResult(final String methodName, final long enterTime, final Object result) {
		LOG.debug("LEAVE {}#{} after {}ms with {}", new Object[] { this.owner, methodName, System.currentTimeMillis() - enterTime, result });
	}

	/**
	 * Call this at the end of a method block, to trace the <strong>abnormal</strong>
	 * ABORT event (due to an exception) to the log.
	 * <p/>
	 * Only produces log output if LOG.isDebugEnabled()
	 *
	 * @param methodName
	 * 		the same string that was passed to {@link MethodTracer#enter(String)}
	 * @param enterTime
	 * 		the return value that was returned to the caller of the {@link MethodTracer#enter(String)} method.
	 * @param ex
	 * 		the exception that led to aborting the method block.
	 */
	public void abort(final String methodName, final long enterTime, final Throwable ex) {
		// Unlike the other methods, this concatenates the message and walks the cause chain even
		// when debug is disabled.
		long time = System.currentTimeMillis() - enterTime;
		StringBuilder excpMsg = new StringBuilder();
		this.appendThrowable(excpMsg, ex);
		// ex is also passed as the throwable argument, so the stack trace is logged.
		LOG.debug("ABORT " + this.owner + "#" + methodName + " after " + Long.toString(time) + "ms with " + excpMsg, ex);
	}

	/**
	 * Will be called recursively for the exception and its cause(s)
	 * to append them to the logging message.
	 *
	 * @param sb
	 * 		the builder the description is appended to.
	 * @param ex
	 * 		the exception to describe, might contain nested causes.
	 */
	private void appendThrowable(final StringBuilder sb, final Throwable ex) {
		// ex must be non-null.
		final Throwable cause = ex.getCause();
		final String msg = ex.getMessage();

		// Prints the exception as
		// exception(the exception msg, the cause)
		// a longer sample is
		// a(b(c(d(e()))))
		sb.append(ex.getClass().getSimpleName());

		// parentheses describe nesting
		sb.append('(');

		// print the exception message for this level
		String sep = "";
		if (msg != null) {
			sb.append(msg);
			sep = ", ";// for the following cause
		}

		// Adds any nested exceptions.
		// A cause may point to this throwable; endless recursion
		// is prevented with a char length limit.
		if (cause != null && cause != ex && sb.length() < 1000) {
			// separating next level of nesting (the cause) with comma
			sb.append(sep);

			// The 1000-character limit is checked before recursing, so output can exceed it by one
			// level. Each level adds at least "(" and ")", so a cycle of causes still ends.
			this.appendThrowable(sb, cause);
		}

		// Example: RuntimeException("x") caused by an IOException without a message gives
		// "RuntimeException(x, IOException())".
		sb.append(')');
	}

}
