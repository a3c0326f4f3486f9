/*
 * Contract for starting and stopping a logcat capture to a file, and querying its state, path and
 * storage.
 */
package com.ixtatia.mbfa.android.application.handler.logcat;

public interface LogcatHandler {

    public rx.Observable<Boolean> startLogcat();
    public rx.Observable<Boolean> stopLogcat();
    
    public boolean isLogcatRunning();
    
    public String getLogFilePath();
    public boolean isStorageAvailable();
        
}
