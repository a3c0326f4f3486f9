package com.ixtatia.mbfa.android.application.services.backend;

import android.webkit.JavascriptInterface;

/**
 * Javascript interface that receives the html content of a page.
 */
interface HtmlContentCallback {
  /**
   * Without this annotation, javascript cannot call the method from API 17 on.
   */
  @JavascriptInterface
  void processContent(String html);
}
