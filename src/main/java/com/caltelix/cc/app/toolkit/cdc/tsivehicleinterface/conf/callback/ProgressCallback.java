/*
 * JNA callback type through which native code reports total and current progress counts.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback;

import com.sun.jna.Callback;

public interface ProgressCallback extends Callback {

    void onProgress(int total, int current);
}
