/*
 * Shows a legal page in a JavaScript-enabled WebView, with the source taken from the fragment
 * arguments. It uses an explicit "URL" first, then a "mode" page name resolved per locale, and
 * otherwise the privacy page. When a "mode" is given, a hosting activity that implements
 * DisclaimerModeListener is told the mode is active on view creation and inactive on detach.
 * Clicked links are routed: mailto opens an email composer, one fixed link opens help, web links
 * open the external browser, and any other link opens a new disclaimer screen through the
 * activity's navigation manager, which requires the activity to be a NavigationView. The loaded
 * page's title becomes the activity title and is reapplied on resume.
 */
package com.ixtatia.mbfa.android.ui.disclaimer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

public class DisclaimerFragment extends BaseFragment{

    /**
     * Title of the last page that finished loading, kept so onResume can restore it; it is null
     * until a page finishes.
     */
    String title;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_disclaimer, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        final WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // An explicit URL wins over mode. Since the key is known to exist, the fallback is
            // used only when the stored value is null.
            if (arguments.containsKey("URL")) {
                webView.loadUrl(arguments.getString("URL", "privacy.html"));
            } else if (arguments.containsKey("mode")) {
                // The mode value is a page file name, which DisclaimerUtils maps into the locale's
                // asset folder.
                String newMode = arguments.getString("mode", "privacy.html");
                if (getActivity() instanceof DisclaimerModeListener) {
                    ((DisclaimerModeListener) getActivity()).onDisclaimerModeChanged(newMode, true);
                }
                webView.loadUrl(DisclaimerUtils.getPageUrl(getActivity(), newMode));
            } else {
                webView.loadUrl(DisclaimerUtils.getPageUrl(getActivity(), "privacy.html"));
            }
        } else {
            webView.loadUrl(DisclaimerUtils.getPageUrl(getActivity(), "privacy.html"));
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    view.stopLoading();
                    String[] stringArray = url.split(":");
                    String email = stringArray[1];
                    IntentUtils.sendEmail(getActivity(), email);

                    return true;

                } else if (url.equals("http://brand.example/Adapter")) {
                    ((NavigationView) getActivity()).getNavigationManager()
                            .navigate(Action.HELP, null, true, false);

                    return true;

                } else if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("www.")) {
                    // Web links leave the app for the external browser instead of loading in this
                    // WebView.
                    IntentUtils.openInBrowser(getActivity(), url);

                    return true;

                } else {
                    // Any other link, such as a file: asset link, opens a new DisclaimerFragment
                    // whose "URL" argument makes it load that link directly.
                    view.stopLoading();
                    Bundle args = new Bundle();
                    args.putString("URL", url);
                    ((NavigationView) getActivity()).getNavigationManager()
                            .navigate(Action.DISCLAIMER, args, false, true);
                }

                // Only the last branch reaches this point, because the other branches return true
                // first.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The callback can arrive after the fragment has left its activity, so the
                // activity is checked before its title is set.
                if (getActivity() != null){
                    title = view.getTitle();
                    getActivity().setTitle(view.getTitle());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the stored title, since the activity title is shared with other screens.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Bundle arguments = getArguments();

        // Counterpart of the notification in onViewCreated: the same mode is reported with
        // newState false.
        if (arguments != null && arguments.containsKey("mode")) {
            String newMode = arguments.getString("mode", null);
            if (getActivity() instanceof DisclaimerModeListener) {
                ((DisclaimerModeListener) getActivity()).onDisclaimerModeChanged(newMode, false);
            }
        }
    }
}
