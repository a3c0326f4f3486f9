/*
 * Shows the active vehicle's trips in a paged RecyclerView with sticky headers. It offers search
 * by text, date range and trip type, selection mode for deleting and merging, and log book export.
 * onCreate and onDestroy register and remove the trip-data observer and the vin listener. onPause
 * cancels the refresh, export, delete and trips subscriptions. setupListeners loads all trips
 * through observeTrips and access$8700 loads a filtered search through searchTrips; both feed
 * pages into a PageDetector. Search state is saved in onSaveInstanceState, read back in
 * onViewCreated and reapplied in onCreateOptionsMenu. Many helper classes in this package read and
 * write its package-private fields directly.
 */
package com.ixtatia.mbfa.android.ui.trip;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.format.DateUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.handler.export.Exporter;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.setup.Vin;
import com.ixtatia.mbfa.android.domain.trip.TripVO;
import com.ixtatia.mbfa.android.ui.common.DrawerFragment;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.CalendarDate;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils.DateStyle;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ViewStates;
import com.ixtatia.mbfa.android.ui.common.pagination.DividerDecoration;
import com.ixtatia.mbfa.android.ui.common.pagination.PageDetector;
import com.ixtatia.mbfa.android.ui.common.view.SafeDatePickerDialog;
import com.ixtatia.mbfa.android.ui.common.view.MBFARoundProgressBarView;
import com.google.inject.Inject;
import com.meldalio.connected.car.model.TripType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observer;

import javax.inject.Named;

import roboguice.event.EventListener;
import roboguice.event.EventManager;
import roboguice.inject.InjectView;

import rx.Subscription;

/**
 * The Class TripListFragment. It is used to display a list of {@link TripVO}
 */
public final class TripListFragment extends DrawerFragment {

    /** The {@link TripListAdapter}. */
    TripListAdapter adapter;

    /** The {@link SearchView} for this fragment */
    SearchView searchView;

    /**
     * String representing the last search query. Used to persist and restore the search after rotation or going
     * to background.
     */
    String searchQuery;

    /** The paused. */
    boolean paused;

    /**
     * Boolean used to represent if the user had the search view open when the content of this fragment was last
     * saved.
     */
    boolean searchVisible;

    /** The repository for {@link TripVO}. */
    @Inject
    TripService tripRepository;

    /** The {@link VehicleService}. */
    @Inject
    VehicleService vehicleService;

    /** AppSettings */
    @Inject
    AppSettings appSettings;

    /** Subscription which merges trips. */
    Subscription refreshSubscription;

    /** Subscription which exports the log book. */
    private Subscription exportSubscription;

    /** Subscription to delete trips. */
    Subscription deleteSubscription;

    /** The {@link Exporter} which handles the log book export. */
    @Inject
    @Named("TripService: ")
    private Exporter tripHandler;

    /** The {@link EventManager} which handles subscriptions to global events. */
    @Inject
    @Named("GlobalEventManager")
    private EventManager eventManager;

    /** The subscription which loads trips from the {@link TripService}. */
    Subscription loadSubscription;

    /** The {@link RecyclerView} for this list. */
    @InjectView(R.id.trip_recycler_view)
    RecyclerView tripRecyclerView;

    /** The {@link TextView} which is shown if no data is available. */
    @InjectView(R.id.trips_no_data_view)
    TextView noDataView;

    /** The {@link View} which is shown while loading. */
    @InjectView(android.R.id.progress)
    View progressView;

    /** The {@link Subscription} of trips from the {@link TripService}. */
    Subscription tripsSubscription;

    /** RadiGroup for radiobuttons below Searchbar. */
    @InjectView(R.id.customTabGroup)
    RadioGroup tabGroup;

    /** Button of the All tab from toptabs. */
    @InjectView(R.id.buttonTabAll)
    private ToggleButton allTabButton;

    /** Button of the Business tab from toptabs. */
    @InjectView(R.id.buttonTabBusiness)
    ToggleButton businessTabButton;

    /** Button of the Private tab from toptabs. */
    @InjectView(R.id.buttonTabPrivate)
    ToggleButton privateTabButton;

    /** TextView to show start date from search filter. */
    @InjectView(R.id.textFromDate)
    TextView fromDateView;

    /** TextView to show end date from search filter. */
    @InjectView(R.id.textToDate)
    TextView toDateView;

    /** Message explaining why the selected trips cannot be merged. */
    String mergeInfo = "";

    /**
     * Date to filter list from. Default: current timestamp.
     */
    long fromTime = System.currentTimeMillis();

    /**
     * Date to filter list to. Default: current timestamp.
     */
    long toTime = System.currentTimeMillis();

    /**
     * An update which is kept to be run later.
     */
    Runnable pendingUpdate;

    /**
     * Ids of the selected trips.
     */
    List<String> selectedTripIds = new ArrayList<>();

    /**
     * Observer to get updated data. Could add/delete/update one or more TripVOs in the adapter.
     */
    private Observer dataChangeObserver = new TripDataObserver(this);

    /** Used for observing changes in the currently active vin. */
    private EventListener<Vin> tripChangeListener = new ActiveVinChangeListener(this);

    /**
     * Shows the info bar either with a progress indicator or with the merge error.
     */
    static void access$7200(ViewGroup infoBar, boolean showProgress) {
        // The bar is made visible in both modes. showProgress true shows the wait title, hides the
        // icon, and shows and restarts the round progress bar. false shows the merge error title
        // and icon and hides the progress bar. Each child is skipped if the layout lacks it.
        infoBar.setVisibility(View.VISIBLE);
        final TextView infoBarTitle = (TextView) infoBar.findViewById(R.id.textInfoBarTitle);
        if (infoBarTitle != null) {
            infoBarTitle.setText(showProgress ? R.string.commonWait : R.string.logBookTextErrorMerging);
        }
        final View infoBarIcon = infoBar.findViewById(R.id.infoBarIcon);
        if (infoBarIcon != null) {
            infoBarIcon.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        }
        final MBFARoundProgressBarView progressBarRound =
                (MBFARoundProgressBarView) infoBar.findViewById(R.id.progressbar);
        if (progressBarRound != null) {
            progressBarRound.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            if (showProgress) {
                progressBarRound.restartAnimation();
            }
        }
    }

    /**
     * Opens a date picker, starting at today's date, for the given date view.
     */
    static void access$7500(TripListFragment fragment, TextView dateView, long time, boolean fromDate) {
        new Date(time);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar months start at 0 and CalendarDate months at 1, so one is added here and
        // subtracted again for the picker. In March, Calendar.MONTH is 2, today.month is 3 and the
        // dialog receives 2.
        final CalendarDate today = new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        // The picker opens on today's date. SearchDateSetListener uses fromDate to know whether to
        // set the start or the end of the range.
        new SafeDatePickerDialog(fragment.getActivity(), new SearchDateSetListener(fragment, dateView, fromDate), today.year,
                today.month - 1, today.day).show();
    }

    /**
     * Loads the trips matching the query, the selected dates and the selected trip type.
     */
    static void access$8700(TripListFragment fragment, String query) {
        // It hides the keyboard and shows progress if the list is empty before the current
        // subscriptions are dropped.
        fragment.updateEmptyState();
        fragment.unsubscribe();
        final String vin = fragment.vehicleService.getActiveVin();
        // No search starts without an active vin or while loadSubscription is still subscribed.
        if (vin != null && (fragment.loadSubscription == null || fragment.loadSubscription.isUnsubscribed())) {
            // The trip type comes from the tabs: Business gives DLTripTypeBusinessTrip, Private
            // gives DLTripTypePrivate, and anything else passes null. Both dates are formatted
            // with DateFormatHolder.queryDateFormat.
            fragment.loadSubscription = fragment.tripRepository.searchTrips(ViewStates.observePages(fragment.tripRecyclerView,
                            (LinearLayoutManager) fragment.tripRecyclerView.getLayoutManager()), vin, query,
                            DateFormatHolder.queryDateFormat.format(Long.valueOf(fragment.fromTime)),
                            DateFormatHolder.queryDateFormat.format(Long.valueOf(fragment.toTime)),
                            fragment.businessTabButton.isChecked() ? TripType.DLTripTypeBusinessTrip
                                    : fragment.privateTabButton.isChecked() ? TripType.DLTripTypePrivate : null)
                    .subscribe(new PageDetector(fragment.tripRecyclerView, fragment.progressView,
                    fragment.noDataView, R.string.logBookNoData, new TripSearchPageListener(fragment)));
        }
    }

    /**
     * Merges the selected trips, unless a merge is already running.
     */
    static void access$10200(TripListFragment fragment) {
        // A second merge is not started while one is still running. onPause unsubscribes
        // refreshSubscription, so a merge in flight is dropped if the fragment pauses.
        if (fragment.refreshSubscription == null || fragment.refreshSubscription.isUnsubscribed()) {
            // The keys of the adapter are the trip ids that are merged; MergedTripsAction handles
            // the result.
            final List<String> tripIds = fragment.adapter.getKeys();
            fragment.refreshSubscription = fragment.tripRepository.mergeTrips(fragment.vehicleService.getActiveVin(),
                    tripIds).subscribe(new MergedTripsAction(fragment));
        }
    }

    static void access$10500(TripListFragment fragment) {
        fragment.adapter.clearSelection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_trip_list, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each value is restored only if its key is present. onSaveInstanceState writes these keys
        // only while the search view is expanded.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KEY_BUNDLE_SEARCH_TRIPTYPE")) {
                final String msg = "TripListFragment: Restore search: triptype="
                                   +savedInstanceState.getString("KEY_BUNDLE_SEARCH_TRIPTYPE", "");
                // An empty saved type checks the All tab. A saved type that matches neither enum
                // name leaves all three tabs unchecked, and onCreateOptionsMenu then checks All.
                allTabButton.setChecked(savedInstanceState.getString("KEY_BUNDLE_SEARCH_TRIPTYPE", "")
                        .equals(""));
                businessTabButton.setChecked(savedInstanceState.getString("KEY_BUNDLE_SEARCH_TRIPTYPE", "")
                        .equals(TripType.DLTripTypeBusinessTrip.name()));
                privateTabButton.setChecked(savedInstanceState.getString("KEY_BUNDLE_SEARCH_TRIPTYPE", "")
                        .equals(TripType.DLTripTypePrivate.name()));
            }
            if (savedInstanceState.containsKey("KEY_BUNDLE_SEARCH_FROMDATE")) {
                final String msg = "TripListFragment: Restore search: fromdate="
                                   +savedInstanceState.getLong("KEY_BUNDLE_SEARCH_FROMDATE");
                fromTime = savedInstanceState.getLong("KEY_BUNDLE_SEARCH_FROMDATE");
            }
            if (savedInstanceState.containsKey("KEY_BUNDLE_SEARCH_TODATE")) {
                final String msg = "TripListFragment: Restore search: fromdate="
                                   +savedInstanceState.getLong("KEY_BUNDLE_SEARCH_TODATE");
                toTime = savedInstanceState.getLong("KEY_BUNDLE_SEARCH_TODATE");
            }
            if (savedInstanceState.containsKey("KEY_BUNDLE_SEARCH_QUERY")) {
                final String msg = "TripListFragment: Restore search: query="
                                   +savedInstanceState.getString("KEY_BUNDLE_SEARCH_QUERY", "");
                searchQuery = savedInstanceState.getString("KEY_BUNDLE_SEARCH_QUERY", "");
            }

            if (savedInstanceState.containsKey("KEY_BUNDLE_SEARCH_VISIBLE")) {
                final String msg = "TripListFragment: Restore search: visible="
                           + Boolean.toString(savedInstanceState.getBoolean("KEY_BUNDLE_SEARCH_VISIBLE", false));
                // Besides re-expanding search in onCreateOptionsMenu, searchVisible makes
                // TripDataUpdateRunnable skip creations.
                searchVisible = savedInstanceState.getBoolean("KEY_BUNDLE_SEARCH_VISIBLE", false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once for the whole fragment lifetime. onDestroy removes both so that the
        // service and event manager stop calling into this fragment.
        tripRepository.addObserver(dataChangeObserver);
        eventManager.registerObserver(Vin.class, tripChangeListener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        AnalyticsTracker.trackPage(getActivity(), "drives:overview");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        paused = true;
        // Each subscription is cancelled only if it exists and is still active. loadSubscription
        // is not touched here.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        if (exportSubscription != null && !exportSubscription.isUnsubscribed()) {
            exportSubscription.unsubscribe();
        }
        if (deleteSubscription != null && !deleteSubscription.isUnsubscribed()) {
            deleteSubscription.unsubscribe();
        }
        if (tripsSubscription != null && !tripsSubscription.isUnsubscribed()) {
            tripsSubscription.unsubscribe();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        tripRepository.deleteObserver(dataChangeObserver);
        eventManager.unregisterObserver(Vin.class, tripChangeListener);
    }

    /**
     * An actionMode callback which is used to manage enabling / disabling list elements.
     */
    private ActionMode.Callback actionModeCallback;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupViews() {
        // The callback is created here and used when the edit menu item starts action mode.
        actionModeCallback = new TripSelectionModeCallback(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.trip_list_menu, menu);

        // Retrieve the SearchView
        final MenuItem searchActoinMenuItem = menu.findItem(R.id.menu_action_search);
        // searchView must be assigned before the listeners below are attached to it.
        searchView = (SearchView) searchActoinMenuItem.getActionView();

        if (searchVisible) {
            // Restored search is reopened by expanding the item and resubmitting the saved query,
            // because setQuery with true submits it to the query listener. The tab and date bar
            // are then shown.
            searchActoinMenuItem.expandActionView();
            searchView.setQuery(searchQuery, true);
            showSearchMenu(menu);
        }

        MenuItemCompat.setOnActionExpandListener(searchActoinMenuItem, new SearchExpandListener(this));

        searchView.addOnAttachStateChangeListener(new SearchViewAttachListener(this, menu));

        /*
         * Select the "All" tab when no other trip tab is checked
         */
        if (!businessTabButton.isChecked() && !privateTabButton.isChecked()) {
            allTabButton.setChecked(true);
        }
        // One click listener instance is shared by all three tab buttons.
        tabGroup.setOnCheckedChangeListener(new TripTabCheckedListener(this));

        TripTabClickListener tabClickListener = new TripTabClickListener(this);

        allTabButton.setOnClickListener(tabClickListener);
        businessTabButton.setOnClickListener(tabClickListener);
        privateTabButton.setOnClickListener(tabClickListener);

        /*
         * Datepickers
         */
        fromDateView.setOnClickListener(new FromDateClickListener(this));

        toDateView.setOnClickListener(new ToDateClickListener(this));

        searchView.setOnQueryTextListener(new TripSearchQueryListener(this));
    }

    /**
     *  Set the DrivesSearch-menu.
     * @param menu actual menu
     */
    public void showSearchMenu(final Menu menu) {
        ((LinearLayout) getActivity().findViewById(R.id.incl_tabhost)).setVisibility(View.VISIBLE);
        // It shows the tab and date bar and hides the standard menu group.
        menu.setGroupVisible(R.id.menu_group_standard, false);

        if (adapter != null) {
            adapter.getSelectedTrips();
            // With a selection, the last selected trip's departure sets the from date and the
            // first one's sets the to date. A trip without a departure date leaves that bound
            // unchanged.
            if (adapter.getSelectedTrips().size() > 0) {
                TripVO trip =  adapter.getSelectedTrips().get(adapter.getSelectedTrips().size() - 1);
                if (trip.departureDate != null) {
                    fromTime = trip.departureDate.getTime();
                    setDateText(trip.departureDate, fromDateView);
                }
                trip =  adapter.getSelectedTrips().get(0);
                if (trip.departureDate != null) {
                    toTime = trip.departureDate.getTime();
                    setDateText(trip.departureDate, toDateView);
                }
            }
        }
    }

    /*
     * Enables the menu items only when trips are shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // adapter must already exist, as set up in setupData, when the menu is prepared. An empty
        // list disables export, edit and search.
        if (adapter.getItemCount() <= 0) {
            menu.findItem(R.id.menu_exportTrips).setEnabled(false);
            menu.findItem(R.id.menu_editTrips).setEnabled(false);
            menu.findItem(R.id.menu_action_search).setEnabled(false);
        } else {
            menu.findItem(R.id.menu_exportTrips).setEnabled(true);
            menu.findItem(R.id.menu_editTrips).setEnabled(true);
            menu.findItem(R.id.menu_action_search).setEnabled(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_editTrips:
                // Edit shows checkboxes and starts action mode with TripSelectionModeCallback. The
                // mode is handed to the adapter so that it can later end it with finishActionMode.
                adapter.toggleCheckboxes();
                ActionMode actionMode = getActivity().startActionMode(actionModeCallback);
                adapter.setActionMode(actionMode);
                break;
            case R.id.menu_exportTrips:
                AnalyticsTracker.trackAction(getActivity(), "drives:export");

                // Export shows a progress dialog and passes it to TripExportObserver together with
                // the export of the active vin. exportSubscription lets onPause cancel a running
                // export.
                final CustomDialog progressDialog = new CustomDialog(getActivity());
                progressDialog.configureWithTitleRes(CustomDialog.State.PROGRESS, R.string.logBookExportProgress);
                progressDialog.show();
                String vin = vehicleService.getActiveVin();

                final rx.Observable exportTrips =
                        tripHandler.exportDataAsync(vin);

                final TripExportObserver exportObserver = new TripExportObserver(this, progressDialog);
                exportSubscription = exportTrips.subscribe(exportObserver);
                break;
            default:
                break;
        }
        /**
         * handle the default case, don't care if something is returned we use TRUE.
         */
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only while the search view is expanded, so a collapsed search is restored
        // as collapsed because searchVisible defaults to false.
        if (searchView != null && !searchView.isIconified()) {
            final String msg = "TripListFragment: Persist search query: "+searchQuery;
            outState.putString("KEY_BUNDLE_SEARCH_QUERY", searchQuery);
            final String msgFrom = "TripListFragment: Persist search fromdate: "+fromTime;
            outState.putLong("KEY_BUNDLE_SEARCH_FROMDATE", fromTime);
            final String msgTo = "TripListFragment: Persist search query: "+searchQuery;
            outState.putLong("KEY_BUNDLE_SEARCH_TODATE", toTime);
            // Business is saved if selected, then Private; otherwise an empty type is stored,
            // which restores as the All tab.
            if (businessTabButton.isSelected()) {
                final String msgTriptype = "TripListFragment: Persist search triptype: "
                                            +TripType.DLTripTypeBusinessTrip.name();
                outState.putString("KEY_BUNDLE_SEARCH_TRIPTYPE", TripType.DLTripTypeBusinessTrip.name());
            } else if (privateTabButton.isSelected()) {
                final String msgTriptype = "TripListFragment: Persist search triptype: "
                                            +TripType.DLTripTypePrivate.name();
                outState.putString("KEY_BUNDLE_SEARCH_TRIPTYPE", TripType.DLTripTypePrivate.name());
            } else {
                outState.putString("KEY_BUNDLE_SEARCH_TRIPTYPE", "");
            }
            outState.putBoolean("KEY_BUNDLE_SEARCH_VISIBLE", true);

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupListeners() {
        // It loads all trips without filters, which replaces a search. DeletedTripsAction also
        // calls it when a deletion empties the list outside drawer mode.
        updateEmptyState();
        unsubscribe();

        // The Handler is created here, on the thread that calls setupListeners, and is handed to
        // AllTripsPageListener.
        final Handler handler = new Handler();
        final String vin = vehicleService.getActiveVin();

        // The same guard as in the search path applies: an active vin is needed and there must be
        // no live load subscription.
        if (vin != null && (loadSubscription == null || loadSubscription.isUnsubscribed())) {
            loadSubscription = tripRepository.observeTrips(ViewStates.observePages(tripRecyclerView,
                    (LinearLayoutManager) tripRecyclerView.getLayoutManager()), vin)
                    .subscribe(new PageDetector(tripRecyclerView, progressView, noDataView,
                    R.string.logBookNoData, new AllTripsPageListener(this, handler)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setupData() {

        //initializes recyclerView
        tripRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A null item animator means adapter changes are applied without animation.
        tripRecyclerView.setItemAnimator(null);
        tripRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));

        // An adapter that survives view recreation keeps its items. The progress view is hidden,
        // and the empty state is updated only if there are items.
        if (adapter == null) {
            adapter = new TripListAdapter(getActivity());
        } else {
            ViewStates.hideView(progressView);
            if (adapter.items != null && !adapter.items.isEmpty()) {
                ViewStates.updateEmptyState(tripRecyclerView, adapter, noDataView);
            }
        }
        // The sticky header decoration draws headers from the adapter, so it is created after the
        // adapter exists.
        final StickyRecyclerHeadersDecoration stickyHeader = new StickyRecyclerHeadersDecoration(adapter);
        tripRecyclerView.addItemDecoration(stickyHeader);
        tripRecyclerView.setAdapter(adapter);
        // The adapter gets the list's layout manager and a TripCountMenuListener for count
        // changes.
        adapter.layoutManager = (LinearLayoutManager) tripRecyclerView.getLayoutManager();
        adapter.listener = new TripCountMenuListener(this);
    }

    /**
     * Update the empty state of the {@link RecyclerView} and hide the keyboard.
     */
    void updateEmptyState() {
        IntentUtils.hideKeyboard(getActivity());
        // Progress replaces the list only when nothing is shown yet, so existing rows stay visible
        // during a reload.
        if (adapter.getItemCount() == 0) {
            ViewStates.showProgress(tripRecyclerView, noDataView, progressView);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNavigationAction() {
        // Action mode is finished only if one is active and its checkboxes are visible.
        if (adapter.actionMode != null && adapter.checkboxesVisible) {
            adapter.finishActionMode();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Subscription getSubscription() {
        // The load subscription, for all trips or for a search, is what DrawerFragment receives as
        // this fragment's subscription.
        return loadSubscription;
    }

    /**
     * Helper to convert Date to String and set to given TextView
     *
     * @param date
     * @param targetTextView
     */
    public void setDateText(Date date, TextView targetTextView) {
        // A date on the current day shows the localized today label instead of a formatted date.
        if (DateUtils.isToday(date.getTime())) {
            targetTextView.setText(getString(R.string.commonToday));
        } else {
            targetTextView.setText(com.ixtatia.mbfa.android.ui.common.utils.DateUtils
                    .formatDate(getActivity(), date, DateStyle.DEFAULT));
        }
    }
}
