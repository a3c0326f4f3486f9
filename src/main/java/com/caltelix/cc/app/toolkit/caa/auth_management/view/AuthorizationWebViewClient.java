/*
 * Watches the authorization WebView for the owning WebviewAuthorizationCodeActivity. Every page
 * start is passed to handleRedirectUrl. SSL errors that are not ignored, HTTP auth challenges,
 * load errors and page-load timeouts end the activity through finishWithError. When a timeout is
 * configured, one Timer holds the latest pending timeout task, replaced on each page start and
 * cancelled when a page finishes. The timeout runs on the timer's thread, not the UI thread.
 */
package com.caltelix.cc.app.toolkit.caa.auth_management.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

public class AuthorizationWebViewClient extends WebViewClient {

    /**
     * Owning activity; its ignoreSslErrors and loadPageTimeout fields, set by loadConfiguration
     * during onResume, steer this client.
     */
    final WebviewAuthorizationCodeActivity activity;

    public AuthorizationWebViewClient(WebviewAuthorizationCodeActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        StringBuilder sb=new StringBuilder();
        sb.append("Webview threw an SSL error. ");
        sb.append("ErrorCode: '").append(error.getPrimaryError()).append("', ");
        sb.append("Description: '").append(error.toString()).append("'.");
        String message=sb.toString();
        if (activity.ignoreSslErrors) {
            handler.proceed();
        }
        else {
            // Cancelling stops the load, and the activity returns resultCodeError with the error
            // code and description in its message.
            handler.cancel();
            activity.finishWithError(message);
        }

    }

    /**
     * Any HTTP auth challenge is declined rather than answered, ending collection with an error
     * naming host and realm.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        StringBuilder sb=new StringBuilder();
        sb.append("Authentication error. ");
        sb.append("Initial authentication seems to be invalid. ");
        sb.append("The Webview received an authentication request ");
        sb.append("for host '").append(host).append("' ");
        sb.append("for realm '").append(realm).append("'.");
        String message=sb.toString();
        handler.cancel();

        activity.finishWithError(message);
    }

    private TimerTask timeoutTask;
    private Timer timer= new Timer();
    /**
     * Runs on the Timer's background thread when a scheduled task fires, and ends collection with
     * the URL in the message.
     */
    protected void handleLoadTimeout(WebView view, String url){
        StringBuilder sb=new StringBuilder();
        sb.append("Webview page loading timed out. ");
        sb.append("Url: '").append(url).append("'.");
        String message=sb.toString();
        activity.finishWithError(message);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        StringBuilder sb=new StringBuilder();
        sb.append("Webview loads url '").append(url).append("'.");
        String message=sb.toString();
        activity.handleRedirectUrl(url);

        // A timeout of zero or less, the default, schedules no task.
        if (activity.loadPageTimeout>0) {
            // replace a still pending timeout of the previous page
            if (timeoutTask != null) {
                timeoutTask.cancel();
            }

            // finish with an error if the page does not load in time
            timeoutTask =new TimerTask() {
                @Override
                public void run() {
                    handleLoadTimeout(activity.webView, url);
                }
            };

            // Seconds to milliseconds: a configured 30 fires the task 30000 ms later unless
            // onPageFinished cancels it first.
            timer.schedule(timeoutTask,activity.loadPageTimeout*1000);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The field is cleared after cancelling, so a later onPageStarted has nothing left to
        // cancel.
        if (timeoutTask!=null){
            timeoutTask.cancel();
            timeoutTask=null;
        }


    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every reported load error ends collection with resultCodeError, carrying the code, URL
        // and description in the message.
        super.onReceivedError(view, errorCode, description, failingUrl);
        StringBuilder sb=new StringBuilder();
        sb.append("Webview threw an error. ");
        sb.append("ErrorCode: '").append(errorCode).append("', ");
        sb.append("FailingUrl: '").append(failingUrl).append("', ");
        sb.append("Description: '").append(description).append("'.");
        String message=sb.toString();
        activity.finishWithError(message);
    }
}
