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

import rx.h;

/**
 * Checks the backend cookies by loading the check page in an invisible web view.
 */
public final class CookieCheckUtils {
  public static long timeoutMillis            = 15000L;
  public static boolean checkInProgress       = false;
  public static CookieState state             = CookieState.VALID;

  public static rx.a_2<CookieState> checkCookies(final Context context) {

    return rx.a_2.a(new rx.b_2() {
      @Override
      public void call(Object o) {
        final h subscriber = (h) o;
        boolean checkInProgress = CookieCheckUtils.checkInProgress;
        boolean testmode = context.getResources().getBoolean(R.bool.envDaimlerSHECertSupport);
        WebView webView = null;
        PageEventListener pageEventListener = new PageEventListener() {
          boolean timedOut = false;
          private Timer timeoutTimer;

          @Override
          public void onPageStarted(final WebView view) {
            cancelTimer();
            timedOut = false;

            new StringBuilder("CookieCheckUtils: onPageStarted# schedule timeout timer for ")
                .append(CookieCheckUtils.timeoutMillis).append(" ms.");

            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
              @Override
              public void run() {
                UiThread.runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                    timedOut = true;
                    view.stopLoading();
                    subscriber.a(CookieState.NO_RESPONSE);
                    subscriber.a();
                  }
                });
              }
            }, CookieCheckUtils.timeoutMillis);
          }

          @Override
          public void onLoadError() {
            cancelTimer();
            timedOut = true;
            subscriber.a(CookieState.NO_RESPONSE);
            subscriber.a();
          }

          @Override
          public void onPageFinished(WebView view) {
            cancelTimer();

            if (!timedOut) {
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
            if (htmlText.contains("{\"code\":0,\"message\":\"OK\"}")) {
              subscriber.a(CookieState.VALID);
            } else {
              subscriber.a(CookieState.INVALID);
            }
            subscriber.a();
          }

        }, "HTMLOUT");

        String url = BackendUtils.buildUrl(context, "/checkcookie");
        webView.loadUrl(url);
      }
    }).a(rx.a.b.a_2.a()).b(rx.a.b.a_2.a());
  }

  public static void reset() {
    checkInProgress = false;
    state = CookieState.VALID;
  }

  public static enum CookieState {
    VALID, INVALID, NO_RESPONSE
  }
}
