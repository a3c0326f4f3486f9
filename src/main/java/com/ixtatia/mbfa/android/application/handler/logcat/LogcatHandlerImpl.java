package com.ixtatia.mbfa.android.application.handler.logcat;

import android.content.Context;
import android.os.Environment;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.utils.FileUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;

import rx.a_2;
import rx.b_2;
import rx.e.h;

@Singleton
public final class LogcatHandlerImpl implements LogcatHandler {    
           
    String startCommand = "logcat -f ";    
     // "threadtime" format, rotate after 1048576 kB and keep at most 5 logs
    private String logcatOptions = " -v threadtime -r 1048576 -n 5";
    
    final AppSettings settings;
        
    private String logFilePath;
    
    
    // *********************************************************************************************
    // CONSTRUCTORS
    // *********************************************************************************************
    
    @Inject
    public LogcatHandlerImpl(Context context, final AppSettings settings) {
        this.settings = settings;
        logFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "mbfa.log";
        
        startCommand += logFilePath + logcatOptions;        
    }
    
      
    @Override
    public synchronized a_2<Boolean> startLogcat() {
        return a_2.a(new b_2() {            
            @Override
            public void call(Object o) { 
                rx.h observer = (rx.h) o;
                
                if(FileUtils.isExternalStorageMounted() == false){
                    observer.a(false);
                    observer.a();
                    return;
                }
                
                final int logcatId = settings.getInt(R.string.prefkeyLogcatId, -1);
                
                if(logcatId != -1){
                    // a pid from an earlier start is stored
                    if(isProcessRunning(logcatId)){                   
                        new StringBuilder("LogCatHandler: start# logcat process with pid ").append(logcatId).append(" is already running");                    
                        observer.a(false);
                        observer.a();
                        return;
                    } else {
                        new StringBuilder("LogCatHandler: #start# logcat process with pid ").append(logcatId).append(" isn't running");
                    }
                }
                
                try {
                    Process logProcess = Runtime.getRuntime().exec(startCommand);  
                    
                    int newLogcatId = parsePid(logProcess);    
                    new StringBuilder("LogCatHandler: start# exec command '").append(startCommand)
                    .append("' = ").append(logProcess).append(" pid=").append(newLogcatId);
                    
                    settings.setInt(R.string.prefkeyLogcatId, newLogcatId);
                    observer.a(true);
                } catch (IOException ex) {
                    settings.setInt(R.string.prefkeyLogcatId, -1);
                    new StringBuilder("LogCatHandler: start# exec '").append(startCommand).append("' failed");
                    observer.a(false);
                }        
                observer.a();
            }         
        }).b(h.a()).a(rx.a.b.a_2.a());        
    }


    @Override
    public synchronized a_2<Boolean> stopLogcat() {
        return a_2.a( new b_2() {
            @Override
            public void call(Object o) {
                rx.h observer = (rx.h) o;
        
                final int logcatId = settings.getInt(R.string.prefkeyLogcatId, -1);
        
                if(logcatId != -1 && isProcessRunning(logcatId)){

                    try {
                        int rc = Runtime.getRuntime().exec("kill " + logcatId).waitFor();
                        boolean stopped = rc == 0 ? true : false;
                        new StringBuilder("LogCatHandler: stop# kill logcat process with pid ").append(logcatId).append(stopped ? " success" : " failed with " + rc);
                
                        if(stopped){
                            settings.setInt(R.string.prefkeyLogcatId, -1);  
                        }
                        observer.a(stopped);
                    } catch (Exception ex) {
                        new StringBuilder("LogCatHandler: stop# logcat process with pid ").append(logcatId).append(" failed");
                        observer.a(false);
                    }
                    observer.a();
                } else {
                    settings.setInt(R.string.prefkeyLogcatId, -1);
                    observer.a(false); // log process wasn't running
                    observer.a();
                }
            }         
        }).b(h.a()).a(rx.a.b.a_2.a());
    }
    
    @Override
    public boolean isLogcatRunning() {
        
        final int logCatId = settings.getInt(R.string.prefkeyLogcatId, -1);
        if(logCatId == -1){
            return false;
        }
        
        boolean isRunning = isProcessRunning(logCatId);
                
        if(!isRunning){
            // remove pid from Settings
            new StringBuilder("LogCatHandler: isRunning# logcat process with pid ").append(logCatId).append(" isn't running");
            settings.setInt(R.string.prefkeyLogcatId, -1);  
        }
            
        return isRunning;
    }

        
    @Override
    public String getLogFilePath() {
        return logFilePath;
    }
    
    @Override
    public boolean isStorageAvailable() {
        return FileUtils.isExternalStorageMounted();
    }
    
    static boolean isProcessRunning(int processKey){             
       
       boolean isRunning;
       try {
           int rc = Runtime.getRuntime().exec("kill -0 " + processKey).waitFor();
           isRunning = rc == 0 ? true : false;
       } catch (IOException ex) {
           new StringBuilder("LogCatHandler: isRunning# ").append(processKey).append(" failed");
           isRunning = false;
       } catch (InterruptedException ex) {
           new StringBuilder("LogCatHandler: isRunning# ").append(processKey).append(" failed");
           isRunning = false;
       }  
      return isRunning;
    }
    
    // Reads the first run of digits in the process description as the pid
    static int parsePid(Process process) {
        String pidText = process.toString();
        int numDigits = pidText.length();
        int startOfNumber = 0;
        while (startOfNumber < numDigits && !Character.isDigit(pidText.charAt(startOfNumber))) {
            ++startOfNumber;
        }
        if (startOfNumber != numDigits) {
            int pid = 0;
            int nextDigit = startOfNumber;
            do {
                pid = pid * 10 + (pidText.charAt(nextDigit) - '0');
                ++nextDigit;
            }
            while (nextDigit < numDigits && Character.isDigit(pidText.charAt(nextDigit)));
            return pid;
        }
        return -1;
    }
    

}
