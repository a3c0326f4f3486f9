/*
 * Extends the disclaimer page with opt-in scroll-to-bottom detection, a fixed initial zoom and
 * link navigation inside its own container. Its WebViewClient replaces the parent's after the
 * parent has started loading, so title tracking is repeated here. Links other than mail and web
 * links now open a plain DisclaimerFragment inside touContainer after the activity is told. The
 * hosting activity must implement both ScrollChangedCallback and DisclaimerNavigationListener,
 * because attaching casts it unconditionally. Both references are cleared on detach.
 */
package com.ixtatia.mbfa.android.ui.disclaimer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.web.ScrollChangedCallback;
import com.ixtatia.mbfa.android.ui.common.web.ScrollObservableWebView;

import roboguice.inject.InjectView;

public final class DisclaimerWebFragment extends DisclaimerFragment {

    /**
     * Set when a page finishes loading and applied in onResume after the parent's own title call,
     * so this value is the one that shows.
     */
    String pageTitle;
    /**
     * Guards onScaleChanged so that the scale is captured only once.
     */
    boolean scaleApplied;
    /**
     * Page scale used to turn content height into view pixels; it stays 0 until the first scale
     * change.
     */
    float scale;
    ScrollChangedCallback scrollListener;
    DisclaimerNavigationListener navigationListener;

    @InjectView(R.id.webview)
    ScrollObservableWebView webView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle b = this.getArguments();
        // Scroll tracking is opt-in through the use_on_scroll_listener argument.
        if (b != null && b.getBoolean("use_on_scroll_listener", false)) {

            webView.setOnScrollChangedCallback(new ScrollChangedCallback() {

                @Override
                public void onScrollChanged() {
                    // With scale 2, content height 1000, scroll 1510 and view height 480: the
                    // scroll height is 2000 and the remaining distance is 490, and 490-10=480 <=
                    // 480, so the bottom is reached and the listener fires; at scroll 1500 it
                    // would not.
                    int scrollHeight = (int) Math.floor(webView.getContentHeight() * scale);
                    int maxScrollY = scrollHeight - webView.getScrollY();
                    int webViewOffset = 10;

                    if (maxScrollY - webViewOffset <= webView.getHeight()) {
                        if (scrollListener!=null){
                            scrollListener.onScrollChanged();
                        }
                    }

                }

            });
        }
        // Starts at 200 percent zoom until the first scale change replaces it.
        webView.setInitialScale(200);

        // loading is handled in super
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    view.stopLoading();
                    String[] stringArray = url.split(":");
                    String email = stringArray[1];
                    IntentUtils.sendEmail(getActivity(), email);

                    return true;

                } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("www.")) {
                    IntentUtils.openInBrowser(getActivity(), url);

                    return true;

                } else {
                    // Notifies the activity, then swaps in a plain DisclaimerFragment for the
                    // link; the back stack entry lets Back return to this page.
                    view.stopLoading();
                    if (navigationListener!=null){
                        navigationListener.onNavigatingAway();
                    }
                    Bundle args = new Bundle();
                    args.putString("URL", url);
                    DisclaimerFragment nextFragment = new DisclaimerFragment();
                    nextFragment.setArguments(args);
                    getFragmentManager().beginTransaction().replace(R.id.touContainer, nextFragment).addToBackStack(null).commit();
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (getActivity() != null){
                    pageTitle = view.getTitle();
                    getActivity().setTitle(pageTitle);
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);

                // Runs once: it records the page's scale before its first change and makes it the
                // initial scale in percent, so 1.5 becomes 150.
                if (!scaleApplied) {
                    scaleApplied = true;
                    scale = oldScale;
                    webView.setInitialScale((int) (100*oldScale));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            getActivity().setTitle(pageTitle);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later the Context overload runs and assigns these fields itself, so this
        // overload assigns them only on older releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            scrollListener = (ScrollChangedCallback) getActivity();
            navigationListener = (DisclaimerNavigationListener) getActivity();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // These casts throw ClassCastException if the activity lacks either interface.
            scrollListener = (ScrollChangedCallback) getActivity();
            navigationListener = (DisclaimerNavigationListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach find null and skip the activity.
        scrollListener = null;
        navigationListener = null;
    }

}
