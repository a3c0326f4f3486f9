/*
 * Captures one method call as it happens: the wall-clock time, the calling thread and the stack at
 * construction. It renders all of this as a single log line.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.connection;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CallRecord {
	private final String methodName;
	private final Thread thread;
	private final String timestamp;
	/**
	 * Taken from a fresh Throwable at construction, so the top frame is this constructor and the
	 * frames below it lead back to the caller.
	 */
	private final StackTraceElement stackTrace[];

	public CallRecord(final String methodName) {
		this.timestamp = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
				.format(System.currentTimeMillis());
		this.methodName = methodName;
		this.thread = Thread.currentThread();
		this.stackTrace = new Throwable().getStackTrace();
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("timestamp=");
		sb.append(timestamp);
		sb.append("method=");
		sb.append(methodName);
		sb.append(", threadName=");
		sb.append(thread.getName());
		sb.append(", threadId=");
		sb.append(thread.getId());
		sb.append(", stackTrace={");
		// Empty before the first element and ", " after it, so frames are comma-separated with no
		// leading separator. An empty trace prints as "stackTrace={}".
		String delimeter = "";
		for (final StackTraceElement stackTraceElement : stackTrace) {
			sb.append(delimeter);
			sb.append(stackTraceElement.getClassName());
			sb.append('#');
			sb.append(stackTraceElement.getMethodName());
			sb.append('(');
			sb.append(stackTraceElement.getFileName());
			sb.append(':');
			sb.append(stackTraceElement.getLineNumber());
			sb.append(')');

			delimeter = ", ";
		}
		sb.append('}');
		return sb.toString();
	}

}
