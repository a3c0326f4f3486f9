/*
 * Builds the URL of a bundled HTML dealer-detail page, passing the dealer id, the locale string
 * and a market SKU as query parameters.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.utils.LocaleUtils;
import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountryHelper;

public final class DealerDetailUrls {

	public static String buildDealerDetailUrl(
			Context context,
			AppSettings appSettings,
			String dealerId) {

		String fileUri = "file:///android_asset/dealer/dealer_detail.html";

		String urlParameters = "";
		// For example, dealerId "42" yields
		// "...dealer_detail.html?dealer_id=42&lang=<locale>&sku=<prefix><market sku>", and a null
		// id is formatted as "null".
		urlParameters += String.format("?%s=%s", "dealer_id", dealerId);
		urlParameters += String.format("&%s=%s", "lang", LocaleUtils.getLocaleString(context));
		urlParameters += String.format("&%s=%s", "sku", context.getString(R.string.marketSkuPrefix) + CountryHelper.getMarketSku(context, appSettings));

		return fileUri + urlParameters;
	}
}
