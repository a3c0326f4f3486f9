/*
 * Lists stored events in a RecyclerView with sticky day headers and offers an export action in the
 * options menu. The adapter is created once the view exists and is refilled from EventService on
 * every resume, which also switches between the list and an empty message. Export asks the service
 * to write the log, then shares the file at the exporter's path or shows a toast on failure. The
 * first menu item is disabled whenever there are no events.
 */
package com.ixtatia.mbfa.android.ui.events;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.event.EventLogExporter;
import com.ixtatia.mbfa.android.application.services.event.EventService;
import com.ixtatia.mbfa.android.domain.event.EventVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.pagination.DividerDecoration;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ViewStates;
import com.google.inject.Inject;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Shows the list of recorded events and allows exporting them.
 */
@SuppressWarnings("PMD.GodClass")
public final class EventListFragment extends BaseFragment {

    /**
     * Source of the event list and of the export; queried again on each resume and each menu
     * preparation.
     */
    @Inject
    private EventService eventService;
    private EventListAdapter adapter;
    @InjectView(R.id.event_recycler_view)
    private RecyclerView recyclerView;
    @InjectView(android.R.id.empty)
    private TextView emptyView;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for this fragment's onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_list, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created after the view exists and before onResume fills it, so it starts with no items;
        // relies on recyclerView being injected by the time the super call returns.
        adapter = new EventListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Sticky headers read header ids and titles from the same adapter, so they follow its
        // items.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // No item animator, so the full refresh in onResume redraws without change animations.
        recyclerView.setItemAnimator(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(getString(R.string.eventsTitle));

        // Read fresh on every resume, so events recorded while away appear on return.
        final List<EventVO> events = eventService.getEvents();

        /* Show list or message. */
        ViewStates.showListOrMessage(recyclerView, events.size(), emptyView, R.string.eventsNoData);

        /* Display items. */
        adapter.items = events;
        // Full refresh: the whole list is replaced rather than diffed.
        adapter.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.event_list_menu, menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings({ "checkstyle:magicnumber", "PMD.MissingBreakInSwitch" })
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only the export item is handled; every selection, handled or not, still goes on to
        // super.
        switch (item.getItemId()) {
            case R.id.action_export:
                // exportEvents reports success as a boolean; only then is the log file shared.
                final boolean success = eventService.exportEvents();
                if (success) {
                    // The shared path is looked up separately from the export, through
                    // EventLogExporter.getEventLogPath for this activity.
                    final String path = EventLogExporter.getEventLogPath(getActivity());
                    IntentUtils.shareFile(getActivity(), path);
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.eventExportFailed), Toast.LENGTH_SHORT).show();
                }
        }

        // Returns the superclass's answer even after export was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("checkstyle:magicnumber")
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // check if the list contains any record
        final List<EventVO> events = eventService.getEvents();
        // A null or empty event list disables the first item inflated from event_list_menu.
        if (events == null || events.size() == 0) {
            menu.getItem(0).setEnabled(false);
        }
    }

}
