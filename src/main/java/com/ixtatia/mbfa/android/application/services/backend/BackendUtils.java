package com.ixtatia.mbfa.android.application.services.backend;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.domain.backend.daimler.DaimlerBackendErrorDTO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.LocaleUtils;
import com.ixtatia.mbfa.android.ui.common.web.MBFAWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * Helpers for backend urls and errors.
 */
public final class BackendUtils {
  /**
   * Parses the error body as a Daimler error DTO. With no response or no body it returns an empty
   * DTO. If parsing throws, it returns a DTO holding the HTTP status and the error message.
   */
  public static DaimlerBackendErrorDTO toErrorDto(RetrofitError e) {
    final DaimlerBackendErrorDTO errorDto = new DaimlerBackendErrorDTO();
    if ((e.getResponse() != null) && (e.getResponse().getBody() != null)) {
      try {
        final DaimlerBackendErrorDTO
            backendErrorDto = (DaimlerBackendErrorDTO) e.getBodyAs(DaimlerBackendErrorDTO.class);
        return backendErrorDto;
      } catch (Exception ex) {
        if (e.getResponse() != null) {
          errorDto.setCode(e.getResponse().getStatus());
        }
        errorDto.setTechnicalMessage(e.getMessage());
      }
    }
    return errorDto;
  }

  /**
   * Return the full server url for a given path.
   *
   * @param context the application context
   * @param path    the path
   * @return full server url
   */
  public static String buildUrl(final Context context, final String path) {
    // Returns "" for a null context. With base "srv", the paths "mbfa" and "/mbfa" both give
    // "srv/mbfa". A base ending in "/" plus a path starting with "/" keeps both slashes.
    String url = "";
    if (context != null) {
      final StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append(context.getString(R.string.envBaseServerUrl));
      if (!urlBuilder.toString().endsWith("/") &&
              ((path == null) || !path.startsWith("/"))) {
        urlBuilder.append("/");
      }
      if (!CompareUtils.isBlank(path)) {
        urlBuilder.append(path);
      }
      url = urlBuilder.toString();
    }
    return url;
  }


  /**
   * Return the full server url for a given string resource path.
   *
   * @param context    the application context
   * @param pathSource the string resource to read the path from
   * @return full server url
   */
  public static String buildUrlFromResource(final Context context,
                                            final int pathSource) {
    final String path = context.getString(pathSource);
    return buildUrl(context, path);
  }

  /**
   * Open a url in the web view activity, or in a browser below API 21 on live environments.
   *
   * @param context       the application context
   * @param urlSource     the string resource to read the path from
   * @param urlParameters the url parameters
   */
  public static void openInWebView(final Context context,
                                   final int urlSource,
                                   Map<String, String> urlParameters) {
    if (urlParameters == null) {
      urlParameters = new HashMap<>();
    }

    // Always sets "market" and overwrites any value from the caller. A caller's non-null map is
    // modified in place.
    urlParameters.put("market", LocaleUtils.getLocaleString(context));

    final String url = appendQuery(buildUrlFromResource(context, urlSource), urlParameters);
    // Below API 21 on live environments the url is opened outside of the app.
    if (Build.VERSION.SDK_INT < 21 &&
        ("live".equals(Environment.DEV.name) || "live".equals(Environment.STAGE.name))) {
      IntentUtils.openInBrowser(context, url);

    } else {
      final Intent intent = new Intent(context, MBFAWebViewActivity.class);
      intent.putExtra("webViewUrl", url);
      context.startActivity(intent);
    }
  }

  /**
   * Appends the url parameters to a given url.
   *
   * @param url           the base url
   * @param urlParameters a map with the url parameters
   * @return the url with appended url parameters
   */
  private static String appendQuery(String url, Map<String, String> urlParameters) {
    // Example: url "u" with {a=1, b=2} gives "u?a=1&b=2", in the map's iteration order. The
    // trailing "&" is cut off. Keys and values are appended exactly as given.
    if (urlParameters != null && !urlParameters.isEmpty()) {
      StringBuilder urlBuilder = new StringBuilder(url);
      urlBuilder.append("?");
      for (String key : urlParameters.keySet()) {
        urlBuilder.append(key).append("=").append(urlParameters.get(key)).append("&");
      }
      url = urlBuilder.toString().substring(0, urlBuilder.length() - 1);
    }

    return url;
  }

  /**
   * Properly joins two URL elements.
   *
   * @param urlBase base url part
   * @param urlPath path part to append
   * @return the combined url
   */
  public static String joinPath(String urlBase, String urlPath) {
    // Leaves exactly one slash at the joint: "a/" + "/b" and "a" + "b" both give "a/b". A null
    // part throws a NullPointerException.
    String completeUrl;

    // Find ending slash in url parts and remove duplicate slashes.
    if (urlBase.endsWith("/") && !urlPath.startsWith("/") ||
        !urlBase.endsWith("/") && urlPath.startsWith("/")) {
      completeUrl = urlBase + urlPath;
    } else if (urlBase.endsWith("/") && urlPath.startsWith("/")) {
      completeUrl = urlBase + urlPath.substring(1, urlPath.length());
    } else {
      // both url parts without slash at the boundary
      completeUrl = urlBase + "/" + urlPath;
    }

    return completeUrl;
  }

}
