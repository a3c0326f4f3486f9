/*
 * JNA callback type through which native code reports a result id and text.
 */
package com.caltelix.cc.app.toolkit.cdc.tsivehicleinterface.conf.callback;

import com.sun.jna.Callback;

public interface FinishedCallback extends Callback {

    void onFinished(int id, String text);
}
