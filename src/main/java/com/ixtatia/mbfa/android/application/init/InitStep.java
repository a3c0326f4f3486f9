/*
 * One startup task, run by execute with a tag that names it.
 */
package com.ixtatia.mbfa.android.application.init;

public interface InitStep {

	void execute(String tag);

}
