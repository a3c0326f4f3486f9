/*
 * Shows the paged list of refuel entries with sticky month headers, and loads further pages from
 * `refuelService` as the list scrolls. It also reacts to data-change notifications and vehicle
 * switches, and runs a multi-select delete through an action mode. `setupData` creates and
 * attaches the adapter, `setupListeners` starts paging and reads the adapter's item count, and
 * `setupViews` builds the action mode callback. The fragment and adapter share the adapter's
 * `selectionMode`, `actionMode` and `itemsByKey`. The inherited `drawerSelected` flag is set once
 * the last page has been reached, and later decides whether an emptied list shows the no-data
 * message or loads more entries.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.common.pagination.PageDetectorVO;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.domain.setup.Vin;
import com.ixtatia.mbfa.android.ui.common.DrawerFragment;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.pagination.DividerDecoration;
import com.ixtatia.mbfa.android.ui.common.pagination.PageDetector;
import com.ixtatia.mbfa.android.ui.common.pagination.PageDetectorListener;
import com.ixtatia.mbfa.android.ui.common.utils.ActionBarUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ViewStates;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;
import javax.inject.Named;

import roboguice.event.EventListener;
import roboguice.event.EventManager;
import roboguice.inject.InjectView;

import rx.Subscription;

/***
 * Fragment for Refuel entries overview
 */
public final class RefuelListFragment extends DrawerFragment {
    /**
     * The recycler view to hold list items
     */
    @InjectView(R.id.refuel_recycler_view)
    RecyclerView recyclerView;
    /**
     * The refuel service
     */
    @Inject
    RefuelService refuelService;
    /**
     * Supplies the active vehicle whose id goes into a newly created entry.
     */
    @Inject
    private VehicleService vehicleService;
    /**
     * The event manager to register and unregister event listener
     */
    @Inject
    @Named("GlobalEventManager")
    private EventManager eventManager;
    /**
     * The adapter for the refuel list
     */
    RefuelListAdapter adapter;
    /**
     * The application settings
     */
    @Inject
    private AppSettings settings;
    /**
     * The no data view
     */
    @InjectView(R.id.trips_no_data_view)
    TextView noDataView;
    /**
     * The progress view
     */
    @InjectView(android.R.id.progress)
    private View progressView;
    /**
     * The action mode callback
     */
    private ActionMode.Callback actionModeCallback;
    /**
     * The custom dialog
     */
    CustomDialog dialog;

    /**
     * Subscription store
     */
    private Subscription subscription;

    /**
     * Observer to handle data changed / update
     */
    private Observer dataChangedObserver = new Observer() {
        // Only `DataChangedEventVO` payloads are handled; the view update is posted to the main
        // thread because Android views may only be touched there.
        @Override
        public final void update(final Observable observable, final Object data) {
            if (data != null && data instanceof DataChangedEventVO) {
                UiThread.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewStates.onDataChanged(recyclerView, adapter, noDataView, (DataChangedEventVO) data,
                                drawerSelected);
                    }
                });
            }
        }
    };

    /**
     * Event listener to handle vehicle changed
     */
    private EventListener<Vin> vehicleChangedListener = new EventListener<Vin>() {
        @Override
        public void onEvent(final Vin event) {
            // The list is cleared first so rows from the previous vehicle do not stay visible,
            // then paging is set up again.
            UiThread.runOnMainThread(new Runnable() {
                public void run() {
                    new StringBuilder("current vehicle was changed to vin=").append(event.vin);
                    adapter.clearItems();
                    //resubscribe
                    setupListeners();
                }
            });
        }
    };

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in `onDestroy`, so both listeners live exactly as long as
        // the fragment.
        refuelService.addObserver(dataChangedObserver);
        eventManager.registerObserver(Vin.class, vehicleChangedListener);
    }

    @Override
    public final void onNavigationAction() {
        //check navigation action (e.g. navigate to another fragment)
        if (NavigationService.Action.REFUEL.equals(navigationAction)
                || NavigationService.Action.REFUEL_DETAILS.equals(navigationAction)) {
            // Finishing the action mode runs `onDestroyActionMode`, which turns selection mode off
            // before the navigation goes ahead.
            if (this.adapter.actionMode != null && adapter.selectionMode) {
                this.adapter.actionMode.finish();
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refuel_list, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Records the list screen under the analytics page name "gas:overview".
        AnalyticsTracker.trackPage(getActivity(), "gas:overview");
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.refuel_list_menu, menu);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Export and delete are enabled only when at least one entry is loaded.
        if (this.adapter.items != null && !this.adapter.items.isEmpty()) {
            menu.findItem(R.id.action_export).setEnabled(true);
            menu.findItem(R.id.action_delete).setEnabled(true);
        } else {
            menu.findItem(R.id.action_export).setEnabled(false);
            menu.findItem(R.id.action_delete).setEnabled(false);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Selection mode is switched on before the action mode starts, so the title set by
                // `setActionMode` counts from an empty selection.
                this.adapter.toggleSelectionMode();
                //start action mode
                final ActionMode actionMode = getActivity().startActionMode(actionModeCallback);
                //set action mode
                adapter.setActionMode(actionMode);
                break;
            case R.id.action_export:
                new ExportRefuelsTask(getActivity()).execute();
                break;
            case R.id.action_create:
                //navigate to refuel detail fragment
                if (this.vehicleService.getActiveVehicle() != null) {
                    final long activeVehicleId = this.vehicleService.getActiveVehicle().id;
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("REFUEL_ENTRY", new RefuelVO(activeVehicleId, new
                            Date(), settings.getCurrency()));
                    bundle.putBoolean("RefuelDetailFragment_Mode_Create", true);
                    ((NavigationView) getActivity()).getNavigationManager().navigate(NavigationService
                            .Action.REFUEL_DETAILS, bundle, false, true);
                }
                break;
            default:
                break;

        }
        // Every menu item counts as handled, including ids not listed above.
        return true;
    }

    @Override
    protected final Subscription getSubscription() {
        return subscription;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The delete dialog is dismissed when the fragment pauses.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        refuelService.deleteObserver(dataChangedObserver);
        eventManager.unregisterObserver(Vin.class, vehicleChangedListener);
    }

    @Override
    public final void setupData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, the many single-row refreshes made during selection redraw
        // without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // An adapter kept from an earlier view is reused. Its rows are already loaded, so the
        // progress view is hidden and the empty state is refreshed instead.
        if (adapter == null) {
            adapter = new RefuelListAdapter(getActivity(), new ArrayList<RefuelVO>());
        } else {
            //hide progress
            ViewStates.hideView(progressView);
            if (adapter.items != null && !adapter.items.isEmpty()) {
                //update empty state
                ViewStates.updateEmptyState(recyclerView, adapter, noDataView);
            }
        }
        //add item decoration
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        //add adapter
        recyclerView.setAdapter(adapter);
        // Passes the list's layout manager to the adapter.
        adapter.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    public final void setupListeners() {
        IntentUtils.hideKeyboard(getActivity());
        // The progress view is shown only when there is nothing to display yet.
        if (adapter.getItemCount() == 0) {
            ViewStates.showProgress(recyclerView, noDataView, progressView);
        }
        unsubscribe();
        // After the old subscription is released, a new one is made only if none is active.
        if (subscription == null || subscription.isUnsubscribed()) {
            //detect pages
            rx.Observable<PageDetectorVO> events = ViewStates.observePages(recyclerView, (LinearLayoutManager)
                    recyclerView.getLayoutManager());
            // Scroll position events drive `loadEntriesPaged`, and `PageDetector` receives the
            // pages, handles the progress and no-data views, and reports to the listener below.
            subscription = refuelService.loadEntriesPaged(events).subscribe(new PageDetector(recyclerView, progressView, noDataView, R.string
                    .refuelListNoData, new PageDetectorListener<RefuelVO>() {
                @Override
                public void onItemReceived() {
                }

                // Once the end is reached, the delete flow treats an emptied list as truly empty.
                @Override
                public void onEndReached() {
                    //mark that the end of the list was reached
                    drawerSelected = true;
                }
            }));
        }
    }

    @Override
    public final void setupViews() {
        // The action mode reuses the list menu but keeps only the delete item. The toolbar is
        // hidden while the mode is shown.
        actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
                //inflate action mode menu resource
                mode.getMenuInflater().inflate(R.menu.refuel_list_menu, menu);
                //only the delete item is used in action mode
                menu.findItem(R.id.action_create).setVisible(false);
                menu.findItem(R.id.action_export).setVisible(false);
                //hide toolbar
                ActionBarUtils.hideToolbar(getActivity());
                return true;
            }

            @Override
            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                // This also runs each time the adapter invalidates the mode after a click, so the
                // delete item appears only while something is selected.
                ActionBarUtils.tintActionModeBar(getActivity());
                //only show the delete item if entries are selected
                final MenuItem item = menu.findItem(R.id.action_delete);
                if (adapter.itemsByKey.size() == 0) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                // Deletion is confirmed through a dialog. On confirm, the selected entries are
                // deleted asynchronously, and when that completes their rows are removed and the
                // action mode is finished.
                if (item.getItemId() == R.id.action_delete) {
                    //show delete dialog
                    dialog = new CustomDialog(getActivity(), new DialogCallback() {
                        @Override
                        public void onConfirmed() {
                            //get all items which need to be deleted
                            final List<RefuelVO> toDelete = new ArrayList<>();
                            // The map values are copied first, so the rows removed later cannot
                            // change what is iterated here.
                            final Iterator iterator = new ArrayList<>(adapter.itemsByKey.values()).iterator();
                            while (iterator.hasNext()) {
                                toDelete.add(((RefuelListItem) iterator.next()).refuelVO);
                            }
                            //remove them from refuel service asynchronously
                            refuelService.deleteRefuelsAsync(toDelete).doOnCompleted(new rx.functions.Action0() {
                                @Override
                                public void call() {
                                    // Removes the deleted rows that are still selected; their keys
                                    // leave `itemsByKey` as well.
                                    adapter.addItems(toDelete);
                                    // If the list is now empty, the no-data message is shown only
                                    // when all pages have been loaded; otherwise paging is set up
                                    // again to fetch more entries.
                                    if (recyclerView.getAdapter().getItemCount() == 0) {
                                        if (drawerSelected) {
                                            ViewStates.showEmptyMessage(recyclerView, noDataView, R.string
                                                    .refuelListNoData);
                                        } else {
                                            setupListeners();
                                        }
                                    }
                                    //finish action mode
                                    adapter.actionMode.finish();
                                }
                            }).subscribe();
                        }
                    });
                    dialog.showCancelButton = true;
                    // The plural title and hint are used when more than one entry is selected.
                    if (adapter.itemsByKey.size() > 1) {
                        dialog.titleResId = R.string.refuelTextDeleteEntries;
                        dialog.configureWithTitleRes(CustomDialog.State.QUESTION, R.string.refuelTextHintDeleteEntries);
                    } else {
                        dialog.titleResId = R.string.refuelTextDeleteEntry;
                        dialog.configureWithTitleRes(CustomDialog.State.QUESTION, R.string.refuelTextHintDeleteEntry);
                    }
                    dialog.show();

                }
                return true;
            }

            // `toggleSelectionMode` flips the mode, so this assumes selection is on, as the delete
            // menu path turns it on when the mode starts.
            @Override
            public void onDestroyActionMode(final ActionMode mode) {
                //reset toolbar appearance
                ActionBarUtils.showToolbar(getActivity());
                //clear action mode
                adapter.setActionMode(null);
                //toggle selection mode off
                adapter.toggleSelectionMode();
            }
        };
    }
}
