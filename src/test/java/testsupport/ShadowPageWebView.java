package testsupport;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ixtatia.mbfa.android.ui.dealer.DealerJavaScriptHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a web view does with the pages of the stand-in server (Robolectric's loads nothing): it fetches the page
 * (cookies from the JVM's CookieHandler), tells its client that the page started and finished, and runs the one
 * kind of script the app injects, {@code javascript:window.<interface>.<method>(document...innerHTML)}, by handing
 * the page's HTML to that JavaScript interface. The app's own dealer detail page (assets/dealer/dealer_detail.html)
 * does what its script does with the dealer locator. For the tests that name it in their @Config.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    /**
     * An example is "javascript:window.OUT.take(document.body.innerHTML)": group 1 is the
     * interface "OUT" and group 2 the method "take", which must take one String.
     */
    private static final Pattern SCRIPT = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(document.*");

    /**
     * Group 1 is everything after dealer_id= up to the first "&", not URL-decoded:
     * "?dealer_id=D1&x=1" gives "D1".
     */
    private static final Pattern DEALER_PAGE = Pattern.compile("file:///android_asset/dealer/dealer_detail\\.html\\?dealer_id=([^&]*).*");

    /**
     * The HTML of the last fetched page; a script that runs before any fetch gets "".
     */
    private String html = "";

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        // super keeps Robolectric's record of the loaded URL, which every branch below relies on.
        super.loadUrl(url);
        final WebView view = (WebView) (Object) realView();
        Matcher script = SCRIPT.matcher(url);
        if (script.matches()) {
            Object target = getJavascriptInterface(script.group(1));
            try {
                java.lang.reflect.Method method = target.getClass().getMethod(script.group(2), String.class);
                method.setAccessible(true);
                method.invoke(target, html);
            } catch (Exception e) {
                // A missing interface, or a method without a single String parameter, fails the
                // load here.
                throw new IllegalStateException(url, e);
            }
            return;
        }
        Matcher dealerPage = DEALER_PAGE.matcher(url);
        if (dealerPage.matches()) {
            showDealer(dealerPage.group(1));
            return;
        }
        // Other URLs are only recorded by super; the client hears nothing of them.
        if (!url.startsWith("https://127.0.0.1")) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // "\\A" makes the whole stream one token; an empty body gives "".
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            html = scanner.hasNext() ? scanner.next() : "";
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
        // The callbacks are posted, so they run only when the test idles the main looper, after
        // loadUrl has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                client.onPageStarted(view, url, null);
                client.onPageFinished(view, url);
            }
        });
    }

    /**
     * What the script of the app's dealer detail page does once loaded: it asks the dealer locator for the dealer and
     * hands the dealer's data to the JavaScript interface "Android", or tells it that the dealer is not known.
     */
    private void showDealer(final String dealerId) {
        final String dealer;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://127.0.0.1:"
                    + System.getProperty("standin.port", "8089") + "/dlc/dealers/" + dealerId).openConnection();
            // Any status other than 200 means an unknown dealer; an empty 200 body makes next()
            // throw, which ends here.
            dealer = connection.getResponseCode() == 200
                    ? new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next() : null;
        } catch (Exception e) {
            throw new IllegalStateException(dealerId, e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DealerJavaScriptHandler android = (DealerJavaScriptHandler) getJavascriptInterface("Android");
                if (dealer == null) {
                    android.onWidgetError("The dealer " + dealerId + " is not known.");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(dealer);
                    JSONObject data = json.getJSONObject("formattedData");
                    android.setDealerData("geoRepresentation.gpsX", json.getJSONObject("geoRepresentation").getString("gpsX"));
                    android.setDealerData("geoRepresentation.gpsY", json.getJSONObject("geoRepresentation").getString("gpsY"));
                    // Only the first link is handed over; a missing key throws JSONException.
                    android.setDealerData("formattedData.links[0]", data.getJSONArray("links").getString(0));
                    android.setDealerData("formattedData.email", data.getString("email"));
                    android.setDealerData("formattedData.contextSpecificPhone", data.getString("contextSpecificPhone"));
                    android.setDealerData("formattedData.nameline1", data.getString("nameline1"));
                } catch (JSONException e) {
                    throw new IllegalStateException(dealer, e);
                }
            }
        });
    }

    private Object realView() {
        try {
            // This relies on a private Robolectric field; if it is renamed, every load fails here.
            java.lang.reflect.Field field = ShadowWebView.class.getDeclaredField("realWebView");
            field.setAccessible(true);
            return field.get(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
