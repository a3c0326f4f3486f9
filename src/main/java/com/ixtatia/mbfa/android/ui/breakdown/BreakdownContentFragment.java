/*
 * Shows one of two breakdown content screens, chosen by the "mode" argument. onViewCreated reads
 * the mode and wires the buttons. onResume then sets the activity title, the first-aid button
 * text, the navigationAction target and the HTML in the web view for that mode. The mode field is
 * the state shared between the two callbacks, so onViewCreated must run before onResume. The
 * first-aid button is shown only when claims exist, and the extra button is shown only in
 * emergency mode.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimItemView;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.view.IconButton;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import javax.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Fragment for breakdown related content.
 *
 */
public final class BreakdownContentFragment extends BaseFragment
{
    // Args
    static final String ARG_MODE = "mode"; // accepted values are "scene" and "emergency"

    // Services
    @Inject
    private ClaimGateway featureService;
    /**
     * Target for the first-aid button, assigned on every resume: BREAKDOWN_FIRST_AID_FRAGMENT in
     * scene mode, CLAIM_FRAGMENT in emergency mode, and left unassigned for any other mode.
     */
    NavigationService.Action navigationAction;

    // Injections
    @InjectView(R.id.breakdown_content_emergency_call)
    private IconButton emergencyCallButton;
    @InjectView(R.id.breakdown_content_webview)
    private WebView webView;
    @InjectView(R.id.breakdown_content_button)
    private ClaimItemView firstAidButton;
    @InjectView(R.id.breakdown_content_button_extra)
    private ClaimItemView extraButton;

    // Temp data
    private String mode;

    // Navigates to the given action without arguments
    static void access$6700(BreakdownContentFragment fragment, NavigationService.Action action)
    {
        ((NavigationView) fragment.getActivity()).getNavigationManager().navigate(action, null, false, true);
    }

    // #########################
    // Lifecycle
    // #########################

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_breakdown_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Get args
        Bundle args = getArguments();
        // The key check leaves mode unchanged when the caller passed no mode; the callers shown
        // here put "scene" or "emergency" under this key.
        if (args.containsKey(ARG_MODE))
            mode = args.getString(ARG_MODE);

        emergencyCallButton.setOnClickListener(new EmergencyCallClickListener(this));

        // Without claims, the first-aid button keeps the visibility the layout gives it and gets
        // no click listener.
        if (featureService.hasClaims())
        {
            firstAidButton.setVisibility(View.VISIBLE);
            firstAidButton.setOnClickListener(new NavigationActionClickListener(this));
        }

        extraButton.setOnClickListener(new BreakdownNumbersClickListener(this));

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A mode other than the two cases leaves the activity title as it was.
        switch (mode)
        {
            case "scene":
                getActivity().setTitle(R.string.claimSavingAccidentTextTitle);
                break;
            case "emergency":
                getActivity().setTitle(R.string.claimEmergencyCallTextTitle);
                break;
        }

        // Load html content
        webView.setBackgroundColor(0x00000000);
        if (mode.equals("scene"))
        {
            firstAidButton.setTitleLarge(getString(R.string.claimSavingAccidentButtonFirstAid));
            navigationAction = NavigationService.Action.BREAKDOWN_FIRST_AID_FRAGMENT;
            // Scene mode combines two templates, area and warning, into one page headed by the
            // first-aid string, instead of loading a single template.
            BreakdownUtils.Template[] list = new BreakdownUtils.Template[] { BreakdownUtils.Template.SecureAccidentArea, BreakdownUtils.Template.SecureAccidentWarning };
            String html = BreakdownUtils.buildHtml(webView.getContext(), R.string.claimSavingAccidentButtonFirstAid, list);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        else
        if (mode.equals("emergency"))
        {
            // Emergency mode reveals the extra button, whose listener was already attached in
            // onViewCreated, and removes the first-aid button's top divider.
            extraButton.setVisibility(View.VISIBLE);
            firstAidButton.setTopDivider(false);
            navigationAction = NavigationService.Action.CLAIM_FRAGMENT;
            BreakdownUtils.loadBreakdown(webView, R.string.claimOverviewButtonEmergencyCall, BreakdownUtils.Template.Emergency);
        }

    }
}
