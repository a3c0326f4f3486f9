/*
 * Wizard step that reads the VIN from the diagnosis state, asks the backend API from ApiFactory
 * for the preferred dealer, and stores the service dealer id in the shared SetupVO. When an id is
 * found, it builds a WebView on the main thread and loads the dealer detail page with JavaScript
 * enabled and a DealerJavaScriptHandler exposed to the page. The handler's DealerView callbacks
 * then save the dealer name and phone and post result messages. When no dealer comes back, or the
 * call fails with RetrofitError, a result message with the undefined placeholder is posted
 * instead.
 */
package com.ixtatia.mbfa.android.ui.setup.workflow.command;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.backend.daimler.PreferredDealerDTO;
import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;
import com.ixtatia.mbfa.android.domain.setup.SetupVO;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.wizard.validation.async.AsyncWizardStep;
import com.ixtatia.mbfa.android.ui.dealer.DealerDetailUrls;
import com.ixtatia.mbfa.android.ui.dealer.DealerJavaScriptHandler;
import com.ixtatia.mbfa.android.ui.dealer.DealerView;
import com.google.inject.Inject;

import retrofit.RetrofitError;

/**
 * Wizard Command for handling the Selection of the Dealer.
 */
public final class SelectDealerCommand extends AsyncWizardStep
{
    /**
     * Used only to build the dealer detail URL on the main thread.
     */
    @Inject
    AppSettings              settings;

    /**
     * Assigned on the main thread inside the posted Runnable, before addJavascriptInterface and
     * loadUrl, so the DealerView callbacks that use it run only after it is set.
     */
    DealerJavaScriptHandler dealerHandler;

    @Inject
    private ApiFactory backendService;
    @Inject
    private DiagnosisService adapterService;
    final SetupVO setupState;

    /**
     * @param context the Android Context.
     */
    public SelectDealerCommand(Context context, SetupVO setupState)
    {
        super(context);
        this.setupState = setupState;
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }

    @Override
    protected void onNotReady()
    {
        // The VIN is read before the try, so only a RetrofitError from the backend call below is
        // mapped to the undefined-dealer message.
        String vin = adapterService.getDiagnosisState().getVehicle().getResult().getUser().getVin();
        try
        {
            PreferredDealerDTO dealerDTO = backendService.createDaimlerApi(getContext()).getPreferredDealer(vin);
            // A dealer counts as found only when it has a non-blank service dealer id; a null DTO
            // and a blank id both take the undefined path.
            if (dealerDTO != null && !CompareUtils.isBlank(dealerDTO.getServiceDealerId()))
            {
                setupState.outletId = dealerDTO.getServiceDealerId();
                new StringBuilder("Wizard: asyncExecute# dealer data synchronization successful for dealerDTO=").append(dealerDTO);
                // Android requires a WebView to be created and used on the main thread, so the
                // whole page setup is handed to UiThread.runOnMainThread, while the backend call
                // above stays on the calling thread.
                UiThread.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WebView webView = new WebView(getContext());
                        String url = DealerDetailUrls.buildDealerDetailUrl(getContext(), settings, setupState.outletId);
                        WebSettings webSettings = webView.getSettings();
                        // JavaScript must be on for the page to call into the handler registered
                        // under the name Android.
                        webSettings.setJavaScriptEnabled(true);
                        dealerHandler = new DealerJavaScriptHandler(webView, new DealerView()
                        {
                            // Moves the requestAllFields call onto the activity's UI thread; the
                            // cast requires getContext() to return an Activity, otherwise a
                            // ClassCastException is thrown.
                            @Override
                            public void showLoading()
                            {
                                ((Activity) getContext()).runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        dealerHandler.requestAllFields();
                                    }
                                });
                            }

                            @Override
                            public void hideLoading()
                            {
                                // hideLoading posts the dealer id as the result, while showDealer
                                // posts the dealer name, so the message seen last depends on the
                                // order in which the handler calls them.
                                postMessage(getContext().getString(R.string.setupStepSelectDealerResultText, setupState.outletId));
                            }

                            @Override
                            public void showDealer(DealerWidgetVO dealerWidgetVO)
                            {
                                new StringBuilder("Wizard: onDealerDataLoaded# dealerWidgetVO=").append(dealerWidgetVO);
                                // Name and phone are stored in the shared SetupVO alongside
                                // outletId.
                                setupState.dealerName = dealerWidgetVO.name;
                                setupState.dealerPhone = dealerWidgetVO.phone;
                                postMessage(getContext().getString(R.string.setupStepSelectDealerResultText, setupState.dealerName));
                            }
                        });
                        // Added before loadUrl so the interface is present for the page being
                        // loaded.
                        webView.addJavascriptInterface(dealerHandler, "Android");
                        webView.loadUrl(url);
                        webView.setWebChromeClient(new WebChromeClient());
                    }
                });
            }
            else
            {
                new StringBuilder("Wizard: asyncExecute# error retrieving dealer. dealerDTO=").append(dealerDTO).append(", setSuccess.");
                // A missing dealer still posts a result message rather than an error, using the
                // commonUndefined string as the placeholder dealer.
                postMessage(getContext().getString(R.string.setupStepSelectDealerResultText, getContext().getString(R.string.commonUndefined)));
            }
        }
        catch (RetrofitError e)
        {
            // Backend failures are reported exactly like a missing dealer.
            postMessage(getContext().getString(R.string.setupStepSelectDealerResultText, getContext().getString(R.string.commonUndefined)));
        }
    }

    @Override
    protected void onCancelled()
    {
        //not used.
    }

    @Override
    public String getMessage()
    {
        return "DealerSearchCommand";
    }

    @Override
    public int getStepId()
    {
        return R.string.setupStepSelectDealerProgress;
    }

    @Override
    public boolean isActive()
    {
        //this step does not have an active body.
        return false;
    }
}
