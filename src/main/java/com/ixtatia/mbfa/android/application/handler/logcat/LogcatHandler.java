package com.ixtatia.mbfa.android.application.handler.logcat;

public interface LogcatHandler {

    public rx.a_2<Boolean> startLogcat();
    public rx.a_2<Boolean> stopLogcat();
    
    public boolean isLogcatRunning();
    
    public String getLogFilePath();
    public boolean isStorageAvailable();
        
}
