/*
 * A java.net.CookieManager that forwards cookies to the process-wide Android WebView cookie
 * manager, so HTTP clients using it and WebViews see the same cookies. put copies every Set-Cookie
 * or Set-Cookie2 value into the WebView store for the response url. get returns that store's
 * cookie string for the url as a single Cookie request header.
 */
package com.ixtatia.mbfa.android.application.services.backend;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cookie handler that stores and reads cookies through the WebView cookie manager.
 */
public final class WebViewCookieManager extends CookieManager {
  private static String logPrefix = "CookieProxy: ";
  private android.webkit.CookieManager webCookieManager;

  public WebViewCookieManager() {
    this(null);
  }

  public WebViewCookieManager(CookiePolicy cookiePolicy) {
    // A null store makes the superclass fall back to an in-memory store, but put and get here
    // bypass it.
    super(null, cookiePolicy);

    webCookieManager = android.webkit.CookieManager.getInstance();
  }

  @Override
  public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
    // Null arguments are ignored silently here, whereas get throws on them.
    if (uri == null || responseHeaders == null) {
      return;
    }

    String url = uri.toString();

    Set<String> headerKeys = responseHeaders.keySet();
    for (String headerKey : headerKeys) {

      // Header names are matched without regard to case; a null key, such as the status-line entry
      // in HttpURLConnection header maps, is skipped.
      if ((headerKey == null) ||
          !(headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie"))) {
        continue;
      }

      List<String> cookies = responseHeaders.get(headerKey);
      for (String cookie : cookies) {
        new StringBuilder().append(logPrefix).append("put# cookie url=").append(url).append(" for header=")
                .append(headerKey).append(" cookie={").append(cookie).append("}");

        webCookieManager.setCookie(url, cookie);
      }
    }
  }

  @Override
  public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
    if (uri == null || requestHeaders == null) {
      throw new IllegalArgumentException("Argument is null!");
    }

    String url = uri.toString();

    Map<String, List<String>> map = new HashMap<String, List<String>>();

    // The WebView store returns every cookie for the url as one joined string, or null if there
    // are none, in which case the map is returned empty.
    String cookie = webCookieManager.getCookie(url);
    if (cookie != null) {
      new StringBuilder().append(logPrefix).append("get# cookie url=").append(url).append(" cookies={")
              .append(cookie).append("}");

      map.put("Cookie", Collections.singletonList(cookie));
    }

    return map;
  }

  @Override
  public CookieStore getCookieStore() {
    // Cookies live only in the WebView manager, so there is no store to hand out.
    throw new UnsupportedOperationException();
  }
}
