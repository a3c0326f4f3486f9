/*
 * Bridges the dealer web widget and the app. requestAllFields injects one JavaScript call per
 * dealer field, and each call makes the page pass that field's value back into setDealerData
 * through an object named Android. The values are collected into one dealer object, and the
 * listener receives that object once all six fields are non-null. The loaded and error callbacks
 * only switch the listener's loading display.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;

/***********************************************************************************************
 * Description: This class handles the JavaScript callbacks of the dealer widget
 ***********************************************************************************************/

public class DealerJavaScriptHandler {

    private final DealerView listener;

    private WebView webView;
    private DealerWidgetVO dealer;

    public DealerJavaScriptHandler(WebView aWebView, DealerView aWidgetListener) {
        webView = aWebView;
        listener = aWidgetListener;
        // One object is created per handler, so repeated requests overwrite the same fields, and
        // once all six are set every further setDealerData call passes it to showDealer again.
        dealer = new DealerWidgetVO();
    }

    /**
     * Notice JavaScript execution was finished
     */
    @SuppressWarnings("UnusedDeclaration")
    @JavascriptInterface
    public void onWidgetLoaded() {
        listener.showLoading();
    }

    /**
     * Error occurred while loading the widget
     *
     * @param aMessage the error message
     */
    @SuppressWarnings("UnusedDeclaration")
    @JavascriptInterface
    public void onWidgetError(final String aMessage) {
        new StringBuilder().append("dealer widget error=").append(aMessage).append(" callback #onWidgetError");
        listener.hideLoading();
    }

    /**
     * receives the requested attribute and related data
     *
     * @param aField Requested attribute
     * @param aData Related data
     */
    @SuppressWarnings("UnusedDeclaration")
    @JavascriptInterface
    public void setDealerData(final String aField, final String aData) {
        new StringBuilder().append("setDealerData attr=").append(aField).append(", data=").append(aData);

        // Field names that are not known are ignored but still lead to the completeness check
        // below. A null field name makes the string switch throw a NullPointerException.
        switch (aField) {
            case "geoRepresentation.gpsX":
                dealer.gpsX = aData;
                break;

            case "geoRepresentation.gpsY":
                dealer.gpsY = aData;
                break;

            case "formattedData.email":
                dealer.mail = aData;
                break;

            case "formattedData.links[0]":
                dealer.website = aData;
                break;

            case "formattedData.contextSpecificPhone":
                dealer.phone = aData;
                break;

            case "formattedData.nameline1":
                dealer.name = aData;
                break;

            default:
                break;
        }

        // The check is for non-null only, so a field that arrives as an empty string still counts
        // as set.
        if (dealer.gpsX != null && dealer.gpsY != null && dealer.website != null && dealer.mail != null && dealer.phone != null && dealer.name != null) {
            new StringBuilder().append("dealer data complete. callback #onDealerDataLoaded with vo=").append(dealer);
            listener.showDealer(dealer);
        }
    }

    /**
     * The order of the six requests does not change the result, since showDealer waits until all
     * fields have arrived.
     */
    public final void requestAllFields() {
        requestField("geoRepresentation.gpsX");
        requestField("geoRepresentation.gpsY");
        requestField("formattedData.links[0]");
        requestField("formattedData.email");
        requestField("formattedData.contextSpecificPhone");
        requestField("formattedData.nameline1");
    }

    private void requestField(final String aField) {
        // For example, the email field builds
        // javascript:Android.setDealerData('formattedData.email',
        // mbfa_dd_widget.getDealer().formattedData.email), so the field name serves both as the
        // key passed back and as the property path read on the page. The value arrives later
        // through setDealerData, not as a return value.
        webView.loadUrl("javascript:Android.setDealerData('" + aField + "', mbfa_dd_widget.getDealer()." + aField + ")");
    }
}
