/*
 * Tests whether the backend accepts the current cookies by loading /checkcookie in a WebView
 * created for the check and reading the page HTML back through a JavaScript bridge. The returned
 * Observable builds the WebView when it is subscribed to, on the main thread. It then emits a
 * CookieState and completes. The state is VALID or INVALID depending on the page content, or
 * NO_RESPONSE on a load error or a timeout.
 */
package com.ixtatia.mbfa.android.application.services.backend;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.web.PageEventListener;
import com.ixtatia.mbfa.android.ui.common.web.WebViewSetup;
import com.ixtatia.mbfa.android.ui.common.web.certificate.ClientCertificateWebView;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

/**
 * Checks the backend cookies by loading the check page in an invisible web view.
 */
public final class CookieCheckUtils {
  /**
   * Timeout in milliseconds, armed each time a page starts loading; it is static, so a change
   * affects checks that start afterwards.
   */
  public static long timeoutMillis            = 15000L;
  public static boolean checkInProgress       = false;
  public static CookieState state             = CookieState.VALID;

  public static rx.Observable<CookieState> checkCookies(final Context context) {

    return rx.Observable.create(new rx.Observable.OnSubscribe() {
      @Override
      public void call(Object o) {
        final Subscriber subscriber = (Subscriber) o;
        boolean checkInProgress = CookieCheckUtils.checkInProgress;
        boolean testmode = context.getResources().getBoolean(R.bool.envDaimlerSHECertSupport);
        WebView webView = null;
        PageEventListener pageEventListener = new PageEventListener() {
          // Set on timeout or load error so that a later onPageFinished does not run the content
          // script and emit a second result.
          boolean timedOut = false;
          private Timer timeoutTimer;

          @Override
          public void onPageStarted(final WebView view) {
            // Restarting the timer on each page start gives every redirected page a full timeout
            // window.
            cancelTimer();
            timedOut = false;

            new StringBuilder("CookieCheckUtils: onPageStarted# schedule timeout timer for ")
                .append(CookieCheckUtils.timeoutMillis).append(" ms.");

            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
              @Override
              public void run() {
                // The Timer fires on a background thread, while WebView calls must run on the main
                // thread, so stopping the load and emitting are posted there.
                UiThread.runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                    timedOut = true;
                    view.stopLoading();
                    subscriber.onNext(CookieState.NO_RESPONSE);
                    subscriber.onCompleted();
                  }
                });
              }
            }, CookieCheckUtils.timeoutMillis);
          }

          @Override
          public void onLoadError() {
            cancelTimer();
            timedOut = true;
            subscriber.onNext(CookieState.NO_RESPONSE);
            subscriber.onCompleted();
          }

          @Override
          public void onPageFinished(WebView view) {
            cancelTimer();

            if (!timedOut) {
              // Injects a script that passes the inner HTML of the html element to the HTMLOUT
              // bridge registered below, which ends up in processContent.
              view.loadUrl("javascript:window.HTMLOUT.processContent(document.getElementsByTagName('html')[0].innerHTML);");
            }
          }

          @Override
          public void onRegisterUrlReceived(String url) {
            // do nothing
          }

          private void cancelTimer() {
            if (timeoutTimer != null) {
              timeoutTimer.cancel();
              timeoutTimer.purge();
              timeoutTimer = null;
            }
          }
        };

        // The certificate-support resource flag selects a WebView that presents client
        // certificates; otherwise a plain WebView is configured.
        if (testmode) {
          webView = new ClientCertificateWebView(context);

          WebViewSetup.configureWithClientCertificates((ClientCertificateWebView)webView, pageEventListener);
        } else {
          webView = new WebView(context);

          WebViewSetup.configurePlain(webView, pageEventListener);
        }

        // receives the html of the loaded page from the injected javascript
        webView.addJavascriptInterface(new HtmlContentCallback() {

          @Override
          @JavascriptInterface
          public void processContent(String htmlText) {
            // A plain substring test: the result is VALID only if the HTML contains this exact
            // JSON text without spaces; anything else, an error page included, is INVALID.
            if (htmlText.contains("{\"code\":0,\"message\":\"OK\"}")) {
              subscriber.onNext(CookieState.VALID);
            } else {
              subscriber.onNext(CookieState.INVALID);
            }
            subscriber.onCompleted();
          }

        }, "HTMLOUT");

        String url = BackendUtils.buildUrl(context, "/checkcookie");
        // Loading starts only after the listener and the bridge are attached, so no callback from
        // this load is missed.
        webView.loadUrl(url);
      }
    }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * Restores both static fields to their initial values: no check in progress and cookies valid.
   */
  public static void reset() {
    checkInProgress = false;
    state = CookieState.VALID;
  }

  public static enum CookieState {
    VALID, INVALID, NO_RESPONSE
  }
}
