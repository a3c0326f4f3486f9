/*
 * Starts and stops a logcat process writing to a file in the public Downloads directory, keeping
 * its pid in AppSettings rather than in a field. startLogcat and stopLogcat return Observables
 * that do their work on an io thread at each subscription and emit one Boolean on the main thread.
 * A stored pid of -1 means no capture; stored pids are checked with kill -0 through
 * isProcessRunning, and dead ones are cleared. parsePid reads the pid from the Process
 * description.
 */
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

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.schedulers.Schedulers;

/**
 * One instance per injector, so logFilePath and startCommand are built once.
 */
@Singleton
public final class LogcatHandlerImpl implements LogcatHandler {    
           
    /**
     * The constructor completes it to the -f option, the log path and logcatOptions, e.g. logcat
     * -f <Downloads>/mbfa.log -v threadtime -r 1048576 -n 5.
     */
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
        // Computed even while storage is unmounted; mounting is tested later by startLogcat and
        // isStorageAvailable.
        logFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "mbfa.log";
        
        // Must follow the logFilePath assignment, since the path is appended into the command.
        startCommand += logFilePath + logcatOptions;        
    }
    
      
    @Override
    public synchronized Observable<Boolean> startLogcat() {
        // synchronized covers only building the Observable; the body below runs again on an io
        // thread at each subscription.
        return Observable.create(new OnSubscribe() {            
            @Override
            public void call(Object o) { 
                rx.Subscriber observer = (rx.Subscriber) o;
                
                // Without mounted storage false is emitted and nothing is started.
                if(FileUtils.isExternalStorageMounted() == false){
                    observer.onNext(false);
                    observer.onCompleted();
                    return;
                }
                
                final int logcatId = settings.getInt(R.string.prefkeyLogcatId, -1);
                
                // A live stored pid blocks a second start and emits false; a dead one is simply
                // overwritten below.
                if(logcatId != -1){
                    // a pid from an earlier start is stored
                    if(isProcessRunning(logcatId)){                   
                        new StringBuilder("LogCatHandler: start# logcat process with pid ").append(logcatId).append(" is already running");                    
                        observer.onNext(false);
                        observer.onCompleted();
                        return;
                    } else {
                        new StringBuilder("LogCatHandler: #start# logcat process with pid ").append(logcatId).append(" isn't running");
                    }
                }
                
                try {
                    // Runtime.exec(String) splits the command on whitespace, so the log path must
                    // contain no spaces.
                    Process logProcess = Runtime.getRuntime().exec(startCommand);  
                    
                    // Example: a description such as Process[pid=4321, hasExited=false] gives
                    // 4321; one without digits stores -1, which later reads as not running.
                    int newLogcatId = parsePid(logProcess);    
                    new StringBuilder("LogCatHandler: start# exec command '").append(startCommand)
                    .append("' = ").append(logProcess).append(" pid=").append(newLogcatId);
                    
                    settings.setInt(R.string.prefkeyLogcatId, newLogcatId);
                    observer.onNext(true);
                } catch (IOException ex) {
                    // Clearing the pid here means a later start or stop sees no capture.
                    settings.setInt(R.string.prefkeyLogcatId, -1);
                    new StringBuilder("LogCatHandler: start# exec '").append(startCommand).append("' failed");
                    observer.onNext(false);
                }        
                observer.onCompleted();
            }         
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());        
    }


    @Override
    public synchronized Observable<Boolean> stopLogcat() {
        return Observable.create( new OnSubscribe() {
            @Override
            public void call(Object o) {
                rx.Subscriber observer = (rx.Subscriber) o;
        
                final int logcatId = settings.getInt(R.string.prefkeyLogcatId, -1);
        
                // Only a stored pid that kill -0 still finds alive is sent kill.
                if(logcatId != -1 && isProcessRunning(logcatId)){

                    try {
                        int rc = Runtime.getRuntime().exec("kill " + logcatId).waitFor();
                        boolean stopped = rc == 0 ? true : false;
                        new StringBuilder("LogCatHandler: stop# kill logcat process with pid ").append(logcatId).append(stopped ? " success" : " failed with " + rc);
                
                        // On a non-zero exit the pid is kept, so a later stopLogcat can try the
                        // same process again.
                        if(stopped){
                            settings.setInt(R.string.prefkeyLogcatId, -1);  
                        }
                        observer.onNext(stopped);
                    } catch (Exception ex) {
                        new StringBuilder("LogCatHandler: stop# logcat process with pid ").append(logcatId).append(" failed");
                        observer.onNext(false);
                    }
                    observer.onCompleted();
                } else {
                    // A missing or dead pid is cleared and reported as false, the same value a
                    // failed kill gives.
                    settings.setInt(R.string.prefkeyLogcatId, -1);
                    observer.onNext(false); // log process wasn't running
                    observer.onCompleted();
                }
            }         
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
    
    @Override
    public boolean isLogcatRunning() {
        
        final int logCatId = settings.getInt(R.string.prefkeyLogcatId, -1);
        if(logCatId == -1){
            return false;
        }
        
        // Runs kill -0 and waits for it on the calling thread, unlike start and stop.
        boolean isRunning = isProcessRunning(logCatId);
                
        if(!isRunning){
            // remove pid from Settings
            new StringBuilder("LogCatHandler: isRunning# logcat process with pid ").append(logCatId).append(" isn't running");
            // After this, the next startLogcat skips the liveness check and starts a new process.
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
           // kill -0 sends no signal; exit code 0 means a process with that pid exists and may be
           // signalled, and any exec or wait failure counts as not running.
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
        // Skips leading non-digits; if the description has no digit at all, -1 is returned.
        while (startOfNumber < numDigits && !Character.isDigit(pidText.charAt(startOfNumber))) {
            ++startOfNumber;
        }
        if (startOfNumber != numDigits) {
            int pid = 0;
            int nextDigit = startOfNumber;
            do {
                // Digits are accumulated left to right, e.g. 4, 3, 2, 1 give 4, 43, 432, 4321,
                // stopping at the first non-digit or the end of the text.
                pid = pid * 10 + (pidText.charAt(nextDigit) - '0');
                ++nextDigit;
            }
            while (nextDigit < numDigits && Character.isDigit(pidText.charAt(nextDigit)));
            return pid;
        }
        return -1;
    }
    

}
