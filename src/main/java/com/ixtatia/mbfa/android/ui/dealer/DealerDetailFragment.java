/*
 * Shows a dealer's detail web page next to a map, in one of two modes chosen by whether the
 * fragment has arguments. With no arguments it fills editable contact fields from the active
 * vehicle, runs a cookie check under a progress dialog, then asks the backend for the vehicle's
 * preferred dealer, assigns it to the vehicle and loads that dealer's page. With arguments it
 * loads the page given as "detailUrl". The page's JavaScript handler reports dealer data through
 * showDealer, which reveals action buttons and a map marker, and saveDealerIfReady persists name
 * and phone once both the page data and the assignment are in. When loading fails, a connection
 * error view with a retry button replaces the page and disables the buttons, and a Vin event
 * restarts the assignment if the cookie check has already passed.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle.VehicleSyncCallbacks;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.backend.BackendCallback;
import com.ixtatia.mbfa.android.domain.backend.daimler.PreferredDealerDTO;
import com.ixtatia.mbfa.android.application.services.backend.CookieCheckSubscriber;
import com.ixtatia.mbfa.android.application.services.backend.CookieCheckUtils;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerVO;
import com.ixtatia.mbfa.android.domain.contact.ContactVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerVO;
import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;
import com.ixtatia.mbfa.android.domain.setup.Vin;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.search.DebouncedTextWatcher;
import com.ixtatia.mbfa.android.ui.common.search.SearchListener;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.location.BaseMapFragment;
import com.ixtatia.mbfa.android.ui.common.utils.CollapsibleViewUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.NetworkUtils;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.common.view.LockableScrollView;
import com.ixtatia.mbfa.android.ui.common.web.ErrorHandlingWebViewClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import roboguice.event.EventListener;
import roboguice.event.EventManager;
import roboguice.inject.InjectView;

import rx.Subscription;

/**
 * Serves as the DealerView that the page's JavaScript handler reports to, and as the map-ready
 * callback.
 */
public final class DealerDetailFragment extends BaseMapFragment implements DealerView, OnMapReadyCallback {

	/**
	 * Used by both modes; loadDealerWebPage reconfigures it and attaches a fresh JavaScript
	 * handler every time a page is loaded.
	 */
	@InjectView(R.id.webview)
	WebView webView;

	/** javascript handler to deal with scripted interactions on webview **/
	DealerJavaScriptHandler javaScriptHandler;

	/** cached dealer data from the webpage, saved once the dealer has been assigned **/
	private String dealerAddress;

	/** cached dealer data from the webpage, saved once the dealer has been assigned **/
	private String dealerName;

	/** tracks whether dealer has been loaded from webpage **/
	private boolean dealerInfoLoaded = false;

	/** dealer data shown by the map marker **/
	private DealerWidgetVO dealerMarker;

	/** tracks whether dealer has been assigned **/
	boolean dealerAssigned = false;

	/**
	 * The four action buttons are made visible by showDealer, each only when its matching dealer
	 * field has text other than "undefined". setButtonsEnabled turns them on or off together with
	 * the connection error view.
	 */
	@InjectView(R.id.btnCall)
	DealerDetailHeaderButtonView callButton;

	@InjectView(R.id.btnRoute)
	DealerDetailHeaderButtonView routeButton;

	@InjectView(R.id.btnMail)
	DealerDetailHeaderButtonView mailButton;

	@InjectView(R.id.btnWebsite)
	DealerDetailHeaderButtonView websiteButton;

	@InjectView(R.id.btnFullscreen)
	private View fullscreenButton;

	@InjectView(R.id.dealer_edit_container)
	private LinearLayout editContainer;

	/**
	 * Filled and shown only in the no-arguments mode, and only when the active vehicle has a
	 * contact; each field reports edits to a contact listener that holds this fragment.
	 */
	@InjectView(R.id.dealer_detail_name)
	EditTextView nameEditText;

	@InjectView(R.id.dealer_detail_mail)
	EditTextView mailEditText;

	@InjectView(R.id.dealer_detail_phone)
	EditTextView phoneEditText;

	@Inject
	AuthHandler dealerHandler;

	@Inject
	ApiFactory backendService;

	@Inject
	VehicleService vehicleService;

	@Inject
	private NavigationBackStack navigationController;

	@Inject
	ConnectivityManager connectivityManager;

	@Inject
	VehicleSyncCallbacks vehicleHandler;

	@Inject
	AppSettings appSettings;

	@Inject
	UserService preferencesService;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so Vin events reach this fragment for
	 * its whole lifetime, not only while it is resumed.
	 */
	@javax.inject.Inject @Named("GlobalEventManager") private EventManager eventManager;
	
	@InjectView(R.id.scrollview)
	private LockableScrollView scrollView;

	@InjectView(R.id.mapContainer)
	private View mapContainer;
	
	/** Dimmed progress dialog (overlay) */
	CustomDialog progressDialog;

	/** Check cookies before loading website **/
	private Subscription cookieCheckSubscription;
	
	/** Whether the cookie-check has passed correctly **/
	boolean cookieCheckPassed;

	/** default constructor **/
	public DealerDetailFragment() {

		//Do NOT show own position on map
		locationEnabled = false;
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dealer_detail, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
				
		loadDealerDetails(getArguments());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		eventManager.registerObserver(Vin.class, dealerEventListener);		
	}

	@Override
	public void onResume() {

		super.onResume();

		//only track when opened without arguments
		boolean isVoucher = getArguments() != null;

		// Same mode test as in loadDealerDetails: any arguments bundle, even one without
		// detailUrl, counts as opened from the search and skips page tracking.
		if (!isVoucher) {

			AnalyticsTracker.trackPage(getActivity(), "my_dealer:overview");
		}

		//setup fullscreen button
		this.fullscreenButton.setOnClickListener(CollapsibleViewUtils.createToggleListener(getActivity(), fullscreenButton, scrollView, mapContainer, R.dimen.dealerDetailMapHeight));
	}
	
	@Override
	public void onPause() {
		super.onPause();

		//stop cookie check
		if (cookieCheckSubscription != null) {
			// Drops a pending cookie check so its callbacks do not run while the fragment is
			// paused; the fullscreen listener is set again in onResume.
			cookieCheckSubscription.unsubscribe();
		}

		//remove fullscreen click listener
		this.fullscreenButton.setOnClickListener(null);
	}


	/** Loads the dealer details by using the arguments prepared by the caller.	 **/
	void loadDealerDetails(Bundle args) {

		// Non-null args means the fragment was opened from the search page with a detail URL; null
		// means show the active vehicle's own dealer.
		boolean isVoucher = args != null;

		if (!isVoucher) {

			//get dealer from active vehicle
			VehicleVO vehicle = vehicleService.getActiveVehicle();

			// With no active vehicle or no contact, the fields are left empty and the edit
			// container keeps the visibility the layout gives it.
			if (vehicle != null && vehicle.contact != null) {

				ContactVO contact = vehicle.contact;

				editContainer.setVisibility(View.VISIBLE);

				nameEditText.setText(contact.name);
				mailEditText.setText(contact.mail);
				phoneEditText.setText(contact.phone);

				bindTextListener(nameEditText, new ContactNameListener(this));

				bindTextListener(mailEditText, new ContactMailListener(this));

				bindTextListener(phoneEditText, new ContactPhoneListener(this));
			}

			//schedule dealer assignment
			final Activity activity = getActivity();
			// With a missing or destroyed activity no dialog or cookie check starts, so no page is
			// loaded on this call.
			if (activity != null && !activity.isDestroyed()) {

				this.progressDialog = new CustomDialog(getActivity());
				this.progressDialog.configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.dealerDetailProcessAlertMessage);
				progressDialog.show();
				// The check's result picks the path: an error shows the connection hint, true
				// marks the check passed and requests the preferred dealer, and false offers a
				// dialog whose confirm button continues the same way.
				cookieCheckSubscription = CookieCheckUtils.checkCookies(activity).subscribe(new CookieCheckSubscriber() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						showConnectionError();
					}

					@Override
					public void onNext(Boolean passed) {
						if (passed) {
							// Marked before the request so that later Vin events also call
							// requestPreferredDealer.
							markCookieCheckPassed();
							//trigger dealer assignment
							requestPreferredDealer();
						} else {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							createCookieCheckFailedDialog().show();
						}
					}
				});
			}

		} else {
			// The search-opened mode hides the contact fields and skips both the cookie check and
			// the backend request.
			editContainer.setVisibility(View.GONE);

			String relativeUrl = args.getString("detailUrl");

			// A bundle without detailUrl shows the connection error instead of loading a page.
			if (relativeUrl != null) {
				loadDealerWebPage(webView, relativeUrl);
				hideConnectionError();
			} else {
				showConnectionError();
			}
		}
	}

	/** Requests the preferred dealer of the active vehicle from the backend **/
	void requestPreferredDealer() {
		VehicleVO vehicle = vehicleService.getActiveVehicle();
		// With no vehicle there is no VIN to query, so this goes straight to
		// loadAssignedDealerPage, which then finds no dealer and shows the error dialog and hint.
		if (vehicle == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			loadAssignedDealerPage();
			return;
		}
		// On success the returned service dealer id is assigned before the page is loaded, so the
		// page URL uses the newly assigned outlet id.
		backendService.createDaimlerApi(getActivity()).getPreferredDealer(vehicle.vin, new BackendCallback<PreferredDealerDTO>() {
			@Override
			public void onSuccess(PreferredDealerDTO preferredDealer) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				assignDealer(preferredDealer.getServiceDealerId());
				loadAssignedDealerPage();
			}

			@Override
			public void onFailure(Throwable error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// On failure the vehicle's stored dealer is left unchanged and no page is loaded.
				showConnectionError();
			}
		});
	}

	/** Assigns the dealer with the given outlet id to the active vehicle, creating it if unknown **/
	void assignDealer(String outletId) {
		// Reuses the stored dealer with this outlet id, or stores a new one that holds only the
		// id. The vehicle is saved only when its dealer is null or has a different outlet id; for
		// example, dealer "123" with outletId "123" skips the save. Needs an active vehicle, which
		// requestPreferredDealer has checked before calling.
		DealerVO dealer = vehicleService.getDealer(outletId);
		if (dealer == null) {
			dealer = new DealerVO();
			dealer.outletId = outletId;
			vehicleService.updateDealer(dealer);
		}
		if (vehicleService.getActiveVehicle().dealer == null || CompareUtils.isDifferent(vehicleService.getActiveVehicle().dealer.outletId, outletId)) {
			VehicleVO vehicle = vehicleService.getActiveVehicle();
			vehicle.dealer = dealer;
			vehicleService.saveVehicle(vehicle);
		}
		// Whichever of assignDealer and showDealer finishes second triggers the save, so setting
		// this flag here covers the case where the page data came first.
		this.dealerAssigned = true;
		saveDealerIfReady();
	}

	/** Loads the detail page of the dealer assigned to the active vehicle **/
	void loadAssignedDealerPage() {
		VehicleVO vehicle = vehicleService.getActiveVehicle();
		// A missing vehicle, missing dealer or blank outlet id goes to the error dialog branch
		// below.
		if (vehicle != null && vehicle.dealer != null && !CompareUtils.isBlank(vehicle.dealer.outletId)) {
			String outletId = vehicle.dealer.outletId;
			if (getActivity() != null && !getActivity().isDestroyed()) {
				// An outlet id of "-1" is handled like having no network: the web view is hidden
				// and the connection hint is shown even when a network is available.
				if (NetworkUtils.isNetworkAvailable(connectivityManager) && !outletId.equals("-1")) {
					String url = DealerDetailUrls.buildDealerDetailUrl(getActivity(), appSettings, outletId);
					loadDealerWebPage(webView, url);
					hideConnectionError();
				} else {
					webView.setVisibility(View.GONE);
					showConnectionError();
				}
			}
		} else {
			new StringBuilder("dealer or outletId is empty! {dealerVO=")
					.append(vehicle != null ? (Object) vehicle.dealer : "current Vehicle is null!").append("}");
			// Shows an error dialog and also the connection hint, whose retry button runs
			// loadDealerDetails again.
			new CustomDialog(getActivity()).configureWithTitleRes(CustomDialog.State.ERROR, R.string.dealerDetailErrorAlertMessage).show();
			showConnectionError();
		}
	}

	/** Creates the dialog shown when the cookie check has failed **/
	CustomDialog createCookieCheckFailedDialog() {
		// Confirming the dialog goes on exactly as a passed check does: it marks the check passed
		// and requests the preferred dealer.
		CustomDialog dialog = new CustomDialog(getActivity());
		dialog.showCancelButton = true;
		dialog.buttonResId = R.string.dealerDetailCookieCheckFailedButtonLogin;
		dialog.titleResId = R.string.dealerDetailCookieCheckFailedStatusTitle;
		dialog.listener = new DialogCallback() {
			@Override
			public void onConfirmed() {
				markCookieCheckPassed();
				requestPreferredDealer();
			}
		};
		dialog.configureWithTitleRes(CustomDialog.State.QUESTION, R.string.dealerDetailCookieCheckFailedStatusText);
		return dialog;
	}

	/** Resets the cookie check and marks it as passed **/
	void markCookieCheckPassed() {
		// Resets the cookie-check state held by CookieCheckUtils, then records the pass locally;
		// cookieCheckPassed is never set back to false in this class.
		CookieCheckUtils.reset();
		this.cookieCheckPassed = true;
	}

	/** Loads the dealer details webpage and a clickable mail-link **/
	@SuppressLint("SetJavaScriptEnabled")
	private void loadDealerWebPage(WebView dealerWebView, String urlPath) {

		//get web settings
		WebSettings webSettings = dealerWebView.getSettings();
		// JavaScript must be on for the page to call the handler registered under "Android".
		webSettings.setJavaScriptEnabled(true);

		//prepare and add javascript interface
		javaScriptHandler = new DealerJavaScriptHandler(dealerWebView, this);
		// Added before loadUrl so the page's scripts can reach the handler from the start; each
		// load creates a new handler bound to this fragment.
		dealerWebView.addJavascriptInterface(javaScriptHandler, "Android");

		//load webpage
		dealerWebView.loadUrl(urlPath);

		//attach chrome client
		dealerWebView.setWebChromeClient(new WebChromeClient());

		//attach view client
		dealerWebView.setWebViewClient(new ErrorHandlingWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {

				// Non-mail links go to the error-handling base client, mailto links are turned
				// into an email intent, and a null url returns false so the WebView loads it
				// itself.
				if (url != null && !url.startsWith("mailto:")) {
					boolean result = super.shouldOverrideUrlLoading(webView, url);
					return result;
				} else if (url != null){

					//prevent the used webclient from opening the mail-link itself
					webView.stopLoading();

					//handle mails directly
					try {
						//remove mailto:
						String[] mailtoSeparated = url.split(":");
						String mailBody = mailtoSeparated[1];

						IntentUtils.sendEmail(getActivity(), mailBody);
					} catch (Exception e) {
					}
					return true;
				}

				return false;
			}
			
		});
	}

	/** Shows an error hint, indicating that there is a problem with the connection **/
	final void showConnectionError() {

		// Works on the placeholder in the activity's layout, not the fragment's own view. A
		// freshly inflated error view replaces any earlier one, and its retry button reruns
		// loadDealerDetails with the same arguments.
		if (getActivity() != null) {

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View connectionErrorView = inflater.inflate(R.layout.fragment_dealer_connection_error, null);

			FrameLayout connectionErrorMessage = (FrameLayout) getActivity().findViewById(R.id.placeholder_connection_error);

			if (connectionErrorMessage != null) {

				connectionErrorMessage.setVisibility(View.VISIBLE);
				//ensure that there is no other child yet
				connectionErrorMessage.removeAllViews();
				connectionErrorMessage.addView(connectionErrorView);
			}

			connectionErrorView.findViewById(R.id.webviewConnectionErrorButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					//reload dealer details
					loadDealerDetails(getArguments());

				}
			});

			//disable action buttons
			setButtonsEnabled(false);
		}
	}

	/** Hides an error hint, indicating that there is no problem with the connection anymore **/
	final void hideConnectionError() {

		// Clears the placeholder and re-enables the buttons; whether each button is visible still
		// depends on showDealer.
		FrameLayout connectionErrorMessage = (FrameLayout) getActivity().findViewById(R.id.placeholder_connection_error);

		if (connectionErrorMessage != null) {

			connectionErrorMessage.setVisibility(View.GONE);
			//remove any added child
			connectionErrorMessage.removeAllViews();
		}

		//enable action buttons
		setButtonsEnabled(true);
	}

	/**
	 * Each call creates its own watcher for the given listener and adds it to the field.
	 */
	private static void bindTextListener(EditTextView editText, SearchListener searchListener) {
		//prepare search listener
		final DebouncedTextWatcher debouncedTextWatcher = new DebouncedTextWatcher();
		debouncedTextWatcher.listener = searchListener;
		editText.addTextWatcher(debouncedTextWatcher);
	}
	
	/**
	 * Runs only while the fragment is attached, because getString needs resources. The default
	 * position is set before the map is handed to the base class, and the marker click opens the
	 * website of the dealer stored by showDealer, or shows a toast if none is stored yet.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		//take care of fragment state
		if (isAdded()) {
			
			//resolve default position from resources
			String defLatitude = getString(R.string.carlocatorDefaultLocationLatitude);
			String defLongitude = getString(R.string.carlocatorDefaultLocationLongitude);

			//set default position based on this
			setPosition(Double.parseDouble(defLatitude), Double.parseDouble(defLongitude));
			
			//trigger map preparations
			super.onMapReady(googleMap);
			super.disableScrollOnMapTouch(scrollView);

			//assign map click listener to open dealer detail
			mapController.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					
					if (dealerMarker != null) {
						
						//open external link
						navigationController.navigateToExternalLink(dealerMarker.website, getActivity(), null);
						
					} else {
						
						//display standard toast message
						Toast.makeText(getActivity(), R.string.dealerOpenDetailsFailed, Toast.LENGTH_LONG).show();
					}
					
					// Returning true consumes the click, so the map's default marker behaviour
					// (camera move, info window) does not run.
					return true;
				}
			});
			
			//trigger map resize
			mapController.resize(getActivity());
			
			//enable map button
			fullscreenButton.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Field values equal to "undefined" count as missing. Button changes are posted to the main
	 * thread through UiThread, while the cached values and the map marker are updated on the
	 * calling thread.
	 */
	@Override
    public void showDealer(final DealerWidgetVO dealer) {
		
		// Caches the values and lets saveDealerIfReady write them if the dealer is already
		// assigned.
		if (CompareUtils.hasText(dealer.name) && !dealer.name.equals("undefined")) {
			
			this.dealerAddress = dealer.name;
			this.dealerName = dealer.phone;
			this.dealerInfoLoaded = true;
			saveDealerIfReady();
		}
		
		if (CompareUtils.hasText(dealer.phone) && !dealer.phone.equals("undefined")) {
			
			UiThread.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					callButton.setVisibility(View.VISIBLE);
					callButton.setOnClickListener(new CallButtonClickListener(new CallButtonRunnable(DealerDetailFragment.this, dealer)));
					
				}
			});
		}
		
		// The route, website and mail buttons are only considered when both coordinates are
		// present. For example, a dealer with a mail address but no gpsX gets no mail button.
		if (CompareUtils.hasText(dealer.gpsX) && CompareUtils.hasText(dealer.gpsY) && !dealer.gpsX.equals("undefined") && !dealer.gpsY.equals("undefined")) {

			// The marker, and dealerMarker, are only set once a map controller exists; if the page
			// reports before that, a marker click later shows the failure toast.
			if (this.mapController != null) {
				
				List<MarkerVO> markers = new ArrayList<MarkerVO>();
				// Both coordinates must parse as doubles; text that is not empty but not numeric
				// throws NumberFormatException here.
				markers.add(new MarkerVO(Double.valueOf(Double.parseDouble(dealer.gpsX)), Double.valueOf(Double.parseDouble(dealer.gpsY)), dealer.mail));

				//get viewport from markers
				this.mapController.addMarkers(mapFragment, markers, true);
				this.dealerMarker = dealer;
			}
			
			UiThread.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					
					routeButton.setVisibility(View.VISIBLE);
					routeButton.setOnClickListener(new RouteButtonClickListener(new RouteButtonRunnable(DealerDetailFragment.this, dealer)));
				}
			});
			
			if (CompareUtils.hasText(dealer.website) && !dealer.website.equals("undefined")) {
				UiThread.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						
						websiteButton.setVisibility(View.VISIBLE);
						websiteButton.setOnClickListener(new WebsiteButtonClickListener(new WebsiteButtonRunnable(DealerDetailFragment.this, dealer)));
						
					}
				});
			}

			if (CompareUtils.hasText(dealer.mail) && !dealer.mail.equals("undefined")) {
				
				UiThread.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						
						mailButton.setVisibility(View.VISIBLE);
						mailButton.setOnClickListener(new MailButtonClickListener(new MailButtonRunnable(DealerDetailFragment.this, dealer)));
					}
				});
			}
		}
	}
	
	/**
	 * For example, if page data arrives first, only dealerInfoLoaded is set and nothing is saved;
	 * the later assignDealer sets dealerAssigned and saves. Once both flags are set, this requires
	 * an active vehicle.
	 */
	final void saveDealerIfReady() {
		if (this.dealerInfoLoaded && this.dealerAssigned) {
			// get vehicle
			VehicleVO vehicle = vehicleService.getActiveVehicle();
			DealerVO dealer = vehicle.dealer;

			if (dealer != null) {
				//save in dealer object
				dealer.name = this.dealerAddress;
				dealer.phone = this.dealerName;

				//save in vehicle data (database)
				vehicleService.saveDealer(dealer);
			}
		}
	}

	@Override
	public void showLoading() {
		UiThread.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Reuses the dialog created in loadDealerDetails; in the argument mode none
				// exists, so nothing is shown.
				if (DealerDetailFragment.this.progressDialog != null) {
					DealerDetailFragment.this.progressDialog.show();
				}
			}
		});
	}
	
	@Override
	public void hideLoading() {
		//nothing to do
	}
	
	/** Sets buttons to disabled or enabled state **/
	void setButtonsEnabled(boolean enabled) {
		
		// Each button is null-checked, so the call does nothing for views that are not yet
		// injected.
		if (callButton != null) { callButton.setEnabled(enabled); }
		if (mailButton != null) { mailButton.setEnabled(enabled); }
		if (routeButton != null) { routeButton.setEnabled(enabled); }
		if (websiteButton != null) { websiteButton.setEnabled(enabled); }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		//dismiss progress dialog
		if (this.progressDialog != null) {
			// Dismissed here because onPause leaves it open; a dialog still showing when its
			// activity is destroyed leaks its window.
			this.progressDialog.dismiss();
		}

		eventManager.unregisterObserver(Vin.class, dealerEventListener);
	}

	/**
	 * Clears the markers and, only if the cookie check has passed in this fragment, requests the
	 * preferred dealer again for whichever vehicle is then active. dealerAssigned and
	 * dealerInfoLoaded are not reset, so the next showDealer or assignDealer can save right away.
	 */
	private EventListener<Vin> dealerEventListener = new EventListener<Vin>() {
		@Override
		public void onEvent(Vin event) {
			//reset map state
			if (mapController != null) {
				mapController.clearMarkers();
			}

			//start assignment
			if (cookieCheckPassed) {
				requestPreferredDealer();
			}
		}
	};
}
