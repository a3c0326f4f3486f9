/*
 * Shows the first-aid screen: a disclaimer dialog on each view creation, an emergency call button,
 * a button leading to the emergency breakdown content, and six collapsible steps. Each step is a
 * ClaimItemView paired with a SlidingContentView that holds a WebView. bindSlide ties the slide's
 * open and close callbacks to the item's highlight state, and onResume fills each web view with
 * its own first-aid template. The views are wired in onViewCreated, while content and title are
 * refreshed on every resume.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.breakdown.claim.ClaimItemView;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.view.IconButton;
import com.ixtatia.mbfa.android.ui.common.view.OpenCloseCallback;
import com.ixtatia.mbfa.android.ui.common.view.SlidingContentView;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import roboguice.inject.InjectView;

/**
 * First Aid Fragment
 *
 */
public final class BreakdownFirstAidFragment extends BaseFragment
{
    // Args
    // none

    // Services
    // none

    // Injections
    @InjectView(R.id.breakdown_first_aid_emergency_call)
    private IconButton emergencyCallButton;

    /**
     * Opens the breakdown content fragment in emergency mode, the same screen the overview's
     * fourth step leads to.
     */
    @InjectView(R.id.breakdown_first_aid_button)
    private ClaimItemView firstAidButton;
    
    /**
     * Step fields come in triples (item, web view and slide), and each triple is used together in
     * bindSlide and loadBreakdown; adding a step means adding all three fields and both calls.
     */
    @InjectView(R.id.breakdown_first_aid_step1_item)
    private ClaimItemView step1Item;

    @InjectView(R.id.breakdown_first_aid_step1_webview)
    private WebView step1Webview;

    @InjectView(R.id.breakdown_first_aid_step1_slide)
    private SlidingContentView step1Slide;

    @InjectView(R.id.breakdown_first_aid_step2_item)
    private ClaimItemView step2Item;

    @InjectView(R.id.breakdown_first_aid_step2_webview)
    private WebView step2Webview;

    @InjectView(R.id.breakdown_first_aid_step2_slide)
    private SlidingContentView step2Slide;

    @InjectView(R.id.breakdown_first_aid_step3_item)
    private ClaimItemView step3Item;

    @InjectView(R.id.breakdown_first_aid_step3_webview)
    private WebView step3Webview;

    @InjectView(R.id.breakdown_first_aid_step3_slide)
    private SlidingContentView step3Slide;

    @InjectView(R.id.breakdown_first_aid_step4_item)
    private ClaimItemView step4Item;

    @InjectView(R.id.breakdown_first_aid_step4_webview)
    private WebView step4Webview;

    @InjectView(R.id.breakdown_first_aid_step4_slide)
    private SlidingContentView step4Slide;

    @InjectView(R.id.breakdown_first_aid_step5_item)
    private ClaimItemView step5Item;

    @InjectView(R.id.breakdown_first_aid_step5_webview)
    private WebView step5Webview;

    @InjectView(R.id.breakdown_first_aid_step5_slide)
    private SlidingContentView step5Slide;

    @InjectView(R.id.breakdown_first_aid_step6_item)
    private ClaimItemView step6Item;

    @InjectView(R.id.breakdown_first_aid_step6_webview)
    private WebView step6Webview;

    @InjectView(R.id.breakdown_first_aid_step6_slide)
    private SlidingContentView step6Slide;

    // Temp data
    // none

    // #########################
    // Lifecycle
    // #########################

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, so the framework adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_breakdown_first_aid, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Show disclaimer
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog appears whenever the view is created, including each time the fragment's view
        // is rebuilt, and its only button just dismisses it.
        builder.setTitle(R.string.claimDisclaimerTextHeadline);
        builder.setMessage(R.string.claimDisclaimerTextDescription);
        builder.setPositiveButton(R.string.commonOk, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();

        emergencyCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dials the number held in the commonEmergencyNumber string resource through
                // IntentUtils.
                IntentUtils.callNumber(BreakdownFirstAidFragment.this.getActivity(), getString(R.string.commonEmergencyNumber));
            }
        });

        firstAidButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle args = new Bundle();
                args.putString(BreakdownContentFragment.ARG_MODE, "emergency");
                NavigationView navigationView = (NavigationView) getActivity();
                navigationView.getNavigationManager().navigate(NavigationService.Action.BREAKDOWN_CONTENT_FRAGMENT, args, false, true);
            }
        });

        // Hook up behavior between open item view and content view
        bindSlide(step1Slide, step1Item);
        // Every step uses the same binding, so all six items react the same way to their slides.
        bindSlide(step2Slide, step2Item);
        bindSlide(step3Slide, step3Item);
        bindSlide(step4Slide, step4Item);
        bindSlide(step5Slide, step5Item);
        bindSlide(step6Slide, step6Item);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Load html content
        step1Webview.setBackgroundColor(0x00000000);
        // The transparent background set before each load lets the page show the layout behind it;
        // every step uses the breakdown title string as its heading and differs only in the
        // template.
        BreakdownUtils.loadBreakdown(step1Webview, R.string.navigationTitleBreakdown, BreakdownUtils.Template.FirstAidRescue);
        step2Webview.setBackgroundColor(0x00000000);
        BreakdownUtils.loadBreakdown(step2Webview, R.string.navigationTitleBreakdown, BreakdownUtils.Template.FirstAidVitalFunctions);
        step3Webview.setBackgroundColor(0x00000000);
        BreakdownUtils.loadBreakdown(step3Webview, R.string.navigationTitleBreakdown, BreakdownUtils.Template.FirstAidRecoveryPosition);
        step4Webview.setBackgroundColor(0x00000000);
        BreakdownUtils.loadBreakdown(step4Webview, R.string.navigationTitleBreakdown, BreakdownUtils.Template.FirstAidReanimation);
        step5Webview.setBackgroundColor(0x00000000);
        BreakdownUtils.loadBreakdown(step5Webview, R.string.navigationTitleBreakdown, BreakdownUtils.Template.FirstAidStopBleeding);
        step6Webview.setBackgroundColor(0x00000000);
        // All six pages are reloaded on each resume, so returning to the screen rebuilds their
        // HTML.
        BreakdownUtils.loadBreakdown(step6Webview, R.string.navigationTitleBreakdown, BreakdownUtils.Template.FirstAidHandleShock);

        // Set the title
        getActivity().setTitle(R.string.claimFirstAidTextTitle);
    }

    // #########################
    // Private functions
    // #########################

    /**
     * Bind opening of SlidingContentView to updating of ItemView.
     *
     * @param slide The slide with the content view.
     * @param item The item that triggers slide content view.
     */
    private void bindSlide(final SlidingContentView slide, final ClaimItemView item)
    {
        // The opened callback acts only in onOpen: it tints the item with the accent colour, hides
        // its bottom divider and sets pressed, selected and activated, so the item stays drawn as
        // active while its content is shown.
        slide.setOnContentViewOpenedCallback(new OpenCloseCallback()
        {
            @Override
            public void onOpen()
            {
                // getActivity() must be non-null when this runs, since ContextCompat.getColor
                // reads the colour from that context.
                item.setToggleAndTitleColor(true, ContextCompat.getColor(getActivity(), R.color.appAccentColor));
                item.setBottomDividerVisibility(false);
                item.setPressed(true);
                item.setSelected(true);
                item.setActivated(true);
            }

            @Override
            public void onClose() { }
        });
        // The closed callback uses both methods: onOpen resets the item to the normal text colour
        // and clears the three states, while onClose re-shows the bottom divider of step6Item
        // only, whichever slide fired.
        slide.setOnContentViewClosedCallback(new OpenCloseCallback()
        {
            @Override
            public void onOpen()
            {
                item.setToggleAndTitleColor(false, ContextCompat.getColor(getActivity(), R.color.commonTextColorNormal));
                item.setPressed(false);
                item.setSelected(false);
                item.setActivated(false);
            }

            @Override
            public void onClose()
            {
                step6Item.setBottomDividerVisibility(true);
            }
        });
    }

}
