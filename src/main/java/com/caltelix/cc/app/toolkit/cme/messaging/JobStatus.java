/*
 * Lists four job states: two waiting variants, running, and unknown.
 */
package com.caltelix.cc.app.toolkit.cme.messaging;

public enum JobStatus 
{
	WAITING_NOT_READY,
	WAITING_READY,
	RUNNING,
	UNKNOWN;
}
