/*
 * Drives a WebView's sibling views through each page load. When a page starts, the error view is
 * hidden and, if an empty view exists, the web view is hidden behind it. One second after a page
 * finishes, either the error view or the web view is shown. The two onReceivedError overloads only
 * set the shared showError and networkError flags and a retry listener, and the delayed finish
 * step reads them; a new page start cancels that step. URLs holding either marker substring go to
 * the listener instead of loading.
 */
package com.ixtatia.mbfa.android.ui.common.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.NetworkUtils;

public class ErrorHandlingWebViewClient extends WebViewClient {
    /**
     * Optional receiver of page events. Every call site checks it for null, and WebViewSetup
     * assigns it right after construction.
     */
    public PageEventListener listener;
    private final Handler handler = new Handler();
    /**
     * Set by onReceivedError and cleared on each page start and by the retry button. It is read
     * only when the delayed finish step runs.
     */
    boolean showError;
    /**
     * True when NetworkUtils reported no available network at the time of the error. Only then is
     * the error text replaced and the refresh button shown.
     */
    boolean networkError;
    /**
     * Rebuilt by each handled error so that it reloads the URL that failed. It is put on the
     * refresh button only in the network-error case.
     */
    View.OnClickListener retryListener;
    /**
     * The most recently posted finish step, kept so that onPageStarted can remove it. This stops a
     * page that is left within the second from changing views afterwards.
     */
    private Runnable pendingRunnable;

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset here so that an error from the previous load cannot reach this load's finish step.
        showError = false;
        networkError = false;

        if (listener != null) {
            listener.onPageStarted(view);
        }

        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable); // Cancel leaving pages
        }

        // Without a ViewGroup parent there are no sibling views to look up, so only the listener
        // is notified.
        if (!(view.getParent() instanceof ViewGroup)) return;

        ViewGroup parent = (ViewGroup) view.getParent();
        final View errorView = parent.findViewById(R.id.error);
        if (errorView != null && errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }
        // The empty view serves as a loading placeholder. The web view becomes INVISIBLE, keeping
        // its layout space, while the placeholder is shown.
        View emptyView = parent.findViewById(android.R.id.empty);
        if (emptyView != null) {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
            if (emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);

        // The body runs one second later on the handler, so error flags set after onPageFinished
        // still decide which path is taken.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {


                if (listener != null) {
                    listener.onPageFinished(view);
                }

                // views are only updated while the web view is attached to a ViewGroup
                if (!(view.getParent() instanceof ViewGroup))
                    return;

                final ViewGroup parent = (ViewGroup) view.getParent();
                View emptyView = parent.findViewById(android.R.id.empty);
                if (emptyView != null && emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
                final View errorView = parent.findViewById(R.id.error);
                // Error path: the web view stays INVISIBLE from onPageStarted and the error view
                // fades in. The visibility check keeps the animation from restarting on a view
                // that is already shown.
                if (showError && errorView != null) {
                    if (errorView.getVisibility() != View.VISIBLE) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeinanimation));
                    }

                    if (networkError) {
                        TextView errorText = (TextView) errorView.findViewById(R.id.webviewError);
                        if (errorText != null) {
                            errorText.setText(view.getContext().getString(R.string.commonPageLoadingNetworkError));
                        }

                        Button errorRefreshButton = (Button) errorView.findViewById(R.id.webviewRefreshButton);
                        if (errorRefreshButton != null) {
                            errorRefreshButton.setOnClickListener(retryListener);
                            errorRefreshButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Success path: fades the web view in unless it is already VISIBLE. For
                    // example, when no empty view exists, onPageStarted never hid it, so no
                    // animation plays.
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                        view.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeinanimation));
                    }
                }
            }
        };
        // pendingRunnable is assigned inline so that onPageStarted can cancel exactly this post;
        // the delay is 1000 ms.
        handler.postDelayed(pendingRunnable = runnable, 1000);

    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Runs only below M. From M on, the WebResourceRequest overload below does this work, so
        // each error is handled once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onLoadError();
            }

            showError = true;
            networkError = !NetworkUtils.isNetworkAvailable(((ConnectivityManager) view.getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE)));
            // The retry clears both flags before reloading, so the next finish step takes the
            // success path unless the reload fails again.
            retryListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    networkError = false;
                    showError = false;
                    view.loadUrl(failingUrl);
                }
            };
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onReceivedError(view, request, error);
            // Failures of subresources such as images are ignored; only a failed main document
            // leads to the error view.
            if (!request.isForMainFrame()) return;
            if (listener != null) {
                listener.onLoadError();
            }

            showError = true;
            networkError = !NetworkUtils.isNetworkAvailable(((ConnectivityManager) view.getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE)));
            retryListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    networkError = false;
                    showError = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.loadUrl(String.valueOf(request.getUrl()));
                    }
                }
            };
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean result = false;
        // Returning true stops the WebView from loading the URL, and the listener receives it
        // instead. For example, a URL with "ciam-callback" in its query goes to
        // onRegisterUrlReceived. True is returned even without a listener, so such URLs then load
        // nowhere.
        if (url.contains("ciam-callback") || url.contains("login-request-origin")) {
            if (listener != null) {
                listener.onRegisterUrlReceived(url);
            }
            result = true;
        } else {
            // All other URLs get the default decision.
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }
}
