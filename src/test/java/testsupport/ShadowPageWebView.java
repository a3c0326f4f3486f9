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

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a web view does with the pages of the stand-in server (Robolectric's loads nothing): it fetches the page
 * (cookies from the JVM's CookieHandler), tells its client that the page started and finished, and runs the one
 * kind of script the app injects, {@code javascript:window.<interface>.<method>(document...innerHTML)}, by handing
 * the page's HTML to that JavaScript interface. For the tests that name it in their @Config.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern SCRIPT = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(document.*");

    private String html = "";

    @Implementation
    @Override
    protected void loadUrl(final String url) {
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
                throw new IllegalStateException(url, e);
            }
            return;
        }
        if (!url.startsWith("https://127.0.0.1")) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            html = scanner.hasNext() ? scanner.next() : "";
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebViewClient client = getWebViewClient();
                client.onPageStarted(view, url, null);
                client.onPageFinished(view, url);
            }
        });
    }

    private Object realView() {
        try {
            java.lang.reflect.Field field = ShadowWebView.class.getDeclaredField("realWebView");
            field.setAccessible(true);
            return field.get(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
