/*
 * Shows a dealer search page bundled in the app's assets inside a WebView, filtered by a market
 * the user picks from a country list. onCreate preselects the country that matches the app
 * setting, onViewCreated restores a saved index and loads the page, and the picker dialog reloads
 * it when a different country is confirmed. Links to dealer_detail.html open the dealer details
 * screen with the link passed as "detailUrl", mailto links open an email intent, and all other
 * links go to the error-handling base client. Without a network the WebView is hidden and a
 * connection error view with a retry button is shown instead.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DrawableUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.LocaleUtils;
import com.ixtatia.mbfa.android.ui.common.utils.NetworkUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils.ResourceType;
import com.ixtatia.mbfa.android.ui.common.utils.SortUtils.SortOrder;
import com.ixtatia.mbfa.android.ui.common.web.ErrorHandlingWebViewClient;
import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountryEntry;
import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountryHelper;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public final class DealerSearchFragment extends BaseFragment {

	/** WebView content among which the user can search for a dealer **/
	@InjectView(R.id.webview)
	WebView searchWebView;

	/** Opens the country picker and shows the selected country **/
	@InjectView(R.id.textCountrySelect)
	TextView countryTextView;

	/** Country picker dialog **/
	AlertDialog pickerDialog;

	/** tracks whether the detail-screen has been invoked **/
	boolean hasNavigated;

	@Inject
	private AppSettings appSettings;

	@Inject
	private ApiFactory backendService;

	@Inject
	private ConnectivityManager connectivityManager;

	/** Selected country index **/
	int selectedCountryPosition = -1;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dealer_search, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// A saved index overrides the one onCreate took from the app settings, because onCreate
		// has already run.
		if (savedInstanceState != null && savedInstanceState.containsKey("KEY_COUNTRY_POSITION")) {
			selectedCountryPosition = savedInstanceState.getInt("KEY_COUNTRY_POSITION");
		}

		//initially prepare search-webview: take into account country preference
		if (selectedCountryPosition != -1) {

			// The index points into the ascending list from CountryHelper, so it is only
			// meaningful while that list keeps the same order and size.
			List<CountryEntry> countries = CountryHelper.getCountries(getResources(), SortOrder.ASC);
			String market = countries.get(selectedCountryPosition).name;
			loadSearchPage(searchWebView, market);

		} else {
			//open with empty state
			loadSearchPage(searchWebView, null);
		}

		// The picker and text view show the country codes, while loadSearchPage receives the
		// names, from which it builds a market sku resource name.
		final List<CountryEntry> countries = CountryHelper.getCountries(getResources(), SortOrder.ASC);

		final List<String> countryCodeList = new ArrayList<>();
		final List<String> countryList = new ArrayList<>();

		//split entries into displayed values and market names
		for (CountryEntry entry : countries) {
			countryCodeList.add(entry.code);
			countryList.add(entry.name);
		}

		Drawable drawable = DrawableUtils.getDrawable(getActivity(), R.drawable.arrow_down_icon);
		// Tints the arrow drawn at the end of the country text.
		drawable.setColorFilter(ContextCompat.getColor(getActivity(),R.color.commonTextColorDark), PorterDuff.Mode.SRC_ATOP);

		countryTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

		//apply selected country code
		if (selectedCountryPosition != -1) {
			// The code is set as a hint, not as text, until the user confirms a choice in the
			// picker.
			countryTextView.setHint(countries.get(selectedCountryPosition).code);
		}

		countryTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dealerSearchMarketPickerTitle);

				//prepare layout
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				final View dialogView = inflater.inflate(R.layout.layout_currency_picker, null);
				
				//add layout to dialog
				builder.setView(dialogView);
				
				final NumberPicker picker = (NumberPicker) dialogView.findViewById(R.id.number_picker);
				// Blocks focus on the picker's inner edit field, so values can only be chosen by
				// scrolling the wheel.
				picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

				//set up array with country values
				String[] displayedValues = new String[countryCodeList.size()];
				for (int i = 0; i < countryCodeList.size(); i++) {
					displayedValues[i] = countryCodeList.get(i);
				}

				picker.setDisplayedValues(displayedValues);
				picker.setMinValue(0);
				picker.setMaxValue(countryCodeList.size() - 1);
				picker.setValue(selectedCountryPosition);
				picker.setWrapSelectorWheel(false);

				builder.setCancelable(true)
						.setPositiveButton(R.string.commonOk, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								int selectedCountryIndex = picker.getValue();
								countryTextView.setText(countryCodeList.get(selectedCountryIndex));
								picker.setValue(selectedCountryIndex);

								// Reloads only when the index changed. For example, current 3 and
								// picked 3 updates only the text.
								if (selectedCountryIndex != selectedCountryPosition) {
									selectedCountryPosition = selectedCountryIndex;
									String newState = countryList.get(selectedCountryIndex);
									loadSearchPage(searchWebView, newState);
								}

								if (dialog != null) {
									dialog.dismiss();
								}
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {

						dialog.cancel();
					}
				});

				pickerDialog = builder.create();
				pickerDialog.show();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Takes the first country whose name equals the app's country setting. If none matches,
		// the index stays -1 and the page loads with the sku from the app settings.
		final List<CountryEntry> countries = CountryHelper.getCountries(getResources(), SortOrder.ASC);

		//get country preference
		for (int i = 0; i < countries.size(); i++) {

			if (countries.get(i).name.equals(this.appSettings.getCountry())) {

				selectedCountryPosition = i;
				break;
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// Set when a detail link was followed, so coming back restores the dealer title.
		if (hasNavigated) {

			getActivity().setTitle(R.string.navigationTitleDealer);
		}

		AnalyticsTracker.trackPage(getActivity(), "dealersearch:overview");
	}

	/** Shows the search website for the given market **/
	@SuppressLint("SetJavaScriptEnabled")
	final void loadSearchPage(WebView webView, String marketName) {

		//check network first
		if (NetworkUtils.isNetworkAvailable(connectivityManager)) {
			//enable javascript
			final WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			//geo-location
			webSettings.setGeolocationEnabled(true);

			String path = String.format("%s/%s", "file:///android_asset/dealer", "dealer_search.html");
			path += String.format("?%s=%s", "lang", LocaleUtils.getLocaleString(getActivity()));

			//resolve market sku
			String marketSku;
			// A blank market name, as on the first load or on retry, falls back to the sku of the
			// app's configured country; otherwise the string resource named "marketSku" plus the
			// market name is looked up.
			if (CompareUtils.isBlank(marketName)) {
				marketSku = CountryHelper.getMarketSku(getActivity(), this.appSettings);
			} else {
				marketSku = getActivity().getString(ResourceUtils.getResourceId(getActivity(), ResourceType.STRING, "marketSku" + marketName));
			}

			path += String.format("&%s=%s", "sku", getString(R.string.marketSkuPrefix) + marketSku);

			String title;

			try {

				// Encoded so that spaces and other special characters survive in the query. UTF-8
				// is a charset every Java platform must support, so the unencoded fallback is not
				// reached in practice.
				title = URLEncoder.encode(getString(R.string.dealerSearchTitle), "UTF-8");
			} catch (UnsupportedEncodingException e) {

				title = getString(R.string.dealerSearchTitle);
			}

			path += String.format("&%s=%s", "title", title);

			webView.loadUrl(path);
			webView.setWebChromeClient(new GeolocationChromeClient(DealerSearchFragment.this));

			//handle navigation to detail-page
			webView.setWebViewClient(new ErrorHandlingWebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String url) {

					// Reset on every intercepted load, so only a load that opened a detail page
					// leaves it true.
					hasNavigated = false;

					boolean result = false;


					//invoke dealer detail
					if (url.contains("dealer_detail.html")) {
						//prepare arguments bundle
						Bundle args = new Bundle();
						// The full URL, query included, becomes the detail fragment's "detailUrl"
						// argument, which also puts that fragment into its argument mode.
						args.putString("detailUrl", url);
						//trigger navigation to selected dealer
						((NavigationView)getActivity()).getNavigationManager().navigate(NavigationService.Action.DEALER_DETAILS, args, false, true);

						hasNavigated = true;
						result = true;
					} else if (url.startsWith("mailto:")){

						//prevent the used webclient from opening the mail-link itself
						webView.stopLoading();

						//handle mails directly: remove mailto:
						String[] mailtoSeparated = url.split(":");
						String mailBody = mailtoSeparated[1];

						IntentUtils.sendEmail(getActivity(), mailBody);
						result = true;

					} else {

						result = super.shouldOverrideUrlLoading(webView, url);
					}

					return result;
				}

			});

			// Shows the view again after an earlier offline load hid it, and clears any error view
			// from the activity's placeholder.
			webView.setVisibility(View.VISIBLE);
			//ensure that there is no other child yet
			((FrameLayout) getActivity().findViewById(R.id.placeholder_connection_error)).removeAllViews();

		} else {

			//hide webview
			webView.setVisibility(View.GONE);

			if (getActivity() != null) {

				LayoutInflater inflater = getActivity().getLayoutInflater();
				View connectionErrorView = inflater.inflate(R.layout.fragment_dealer_connection_error, null);

				FrameLayout connectionErrorMessage = (FrameLayout) getActivity().findViewById(R.id.placeholder_connection_error);
				//ensure that there is no other child yet
				connectionErrorMessage.removeAllViews();
				connectionErrorMessage.addView(connectionErrorView);

				// Retry passes a null market, so the reloaded page uses the app-settings sku
				// rather than the country picked earlier.
				connectionErrorView.findViewById(R.id.webviewConnectionErrorButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						//reload search page
						loadSearchPage(searchWebView, null);

					}
				});
				
			}
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onViewCreated, where it takes precedence over the app-settings match from
		// onCreate.
		outState.putInt("KEY_COUNTRY_POSITION", selectedCountryPosition);
	}
}
