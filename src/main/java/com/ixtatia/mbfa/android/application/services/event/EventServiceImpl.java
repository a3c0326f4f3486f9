/*
 * Records configured events for the signed-in user and exports them as a semicolon-separated log.
 * logEvent consults the EventConfiguration table and stores the event through the repository, with
 * the connected VIN and user id, when the description's environment list is empty or contains one
 * named live. It forwards the event to analytics only for monitored descriptions. exportEvents
 * reads the same user's events back, formats a title, a header and one line per event, and hands
 * the lines to EventLogExporter. Without a current user nothing is stored and the export reports
 * failure.
 */
package com.ixtatia.mbfa.android.application.services.event;

import android.content.Context;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.Environment;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.event.EventRepository;
import com.ixtatia.mbfa.android.domain.event.EventVO;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Implementation of the event service. */
@Singleton
public class EventServiceImpl implements EventService {

    /**
     * Field-injected members are set by Guice after the constructor returns, so the constructor
     * must not use them.
     */
    @Inject
    private UserService session;

    @Inject
    private EventRepository eventDao;

    @Inject
    private DiagnosisService vinProvider;

    private final Context context;

    @Inject
    public EventServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public final void logEvent(String code) {
        final EventDescriptionVO description = EventConfiguration.getEventDescriptions().get(code);

        new StringBuilder("EventService: logEvent# code=").append(code).append(", description=").append(description);

        if (!EventConfiguration.isConfigured(code)) {
            new StringBuilder("EventService: logEvent# code=").append(code).append(" is not configured to log!");
            return;
        }

        if (description == null) {
            new StringBuilder("EventService: logEvent# eventDescription for code=").append(code).append(" is null!");
            return;
        }

        // A null or empty environment list stores the event once; otherwise it is stored once for
        // each environment whose name is live.
        final Environment[] environments = description.environments;

        // if there is no environment defined log by default
        if (environments == null || Arrays.asList(environments).isEmpty()) {
            storeEvent(code);
            monitorEvent(code, description);
        } else {
            for (final Environment environment : environments) {
                // if the environment is live store event and custom analytic
                if ("live".equals(environment.name)) {
                    storeEvent(code);
                    monitorEvent(code, description);
                }
            }
        }
    }

    /**
     * Sends an analytics action named error: followed by the code, for example error:CC001221, but
     * only when the description is marked monitored.
     */
    private void monitorEvent(String code, EventDescriptionVO eventDescription) {
        if (!eventDescription.monitored) {
            new StringBuilder("EventService: monitorEvent# code=").append(code).append(" is not configured to monitor. Skip!");
            return;
        }

        AnalyticsTracker.trackAction(context, "error:" + code);
    }

    /**
     * Nothing is saved when no user is signed in; otherwise the event gets the current time, the
     * VIN reported by the diagnosis service and the user's id.
     */
    private void storeEvent(final String code) {
        final String userId = getCurrentUserId();
        if (userId != null) {
            final String vin = vinProvider.getConnectedVin();
            final UserVO user = session.getCurrentUser();
            final EventVO event = new EventVO(new Date(), code, vin, user == null ? null : user.id);

            eventDao.createEvent(event);
        }
    }

    @Override
    public final List<EventVO> getEvents() {
        // Passes null to the repository when no user is signed in.
        return eventDao.getEventsForUser(getCurrentUserId());
    }

    @Override
    public final boolean exportEvents() {
        final String userId = getCurrentUserId();
        if (userId != null) {
            final List<EventVO> events = eventDao.getEventsForUser(userId);
            final boolean exportSucess;
            // Fails without writing anything when the context or the repository's list is null.
            if (context != null && events != null) {
                final List<String> lines = new ArrayList<>();
                final String exportDate = DateUtils.formatDate(context, new Date(), DateUtils.DateStyle.COMPLETE_CSV);
                // The first two rows are a title carrying the export time and a header of date,
                // code and VIN, each field followed by a semicolon.
                lines.add(context.getString(R.string.eventExportTitle) + " - " + String.format("%s", exportDate));
                lines.add(String.format("%s;%s;%s;", context.getString(R.string.eventExportDate),
                        context.getString(R.string.eventExportCode), context.getString(R.string.eventExportVin)));
                for (EventVO event : events) {
                    final EventDescriptionVO description = EventConfiguration.getEventDescriptions().get(event.code);
                    final String line;
                    // An event whose code has no description, or whose description has no display
                    // type, is written as a single dash, so the row count still matches the event
                    // count.
                    if (description != null && description.displayType != null) {
                        switch (description.displayType) {
                            case TEXT:
                                // textual events also export their description
                                line = String.format("%s;%s;%s;%s",
                                        DateUtils.formatDate(context, event.timestamp, DateUtils.DateStyle.COMPLETE_CSV),
                                        String.valueOf((Object) event.code), String.valueOf((Object) event.vin),
                                        description.text);
                                break;
                            default:
                                // Code-type events end with a trailing semicolon where text events
                                // carry their description; for example a CAN Bus off event becomes
                                // date;CC001221;vin; with the actual date and VIN.
                                line = String.format("%s;%s;%s;",
                                        DateUtils.formatDate(context, event.timestamp, DateUtils.DateStyle.COMPLETE_CSV),
                                        String.valueOf((Object) event.code), String.valueOf((Object) event.vin));
                                break;
                        }
                    } else {
                        new StringBuilder("EventListCSVCreator: createDataLine# eventDescriptionVO for event=")
                                .append(event).append(" is missing!");
                        line = "-";
                    }
                    lines.add(line);
                }
                // EventLogExporter returns false when opening or writing the file throws, and that
                // becomes this method's result.
                exportSucess = EventLogExporter.exportEventLog(context, lines);
            } else {
                exportSucess = false;
            }
            if (exportSucess) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no user is signed in, which callers use as the signal to skip storing or
     * exporting.
     */
    private String getCurrentUserId() {
        final UserVO user = session.getCurrentUser();
        return user == null ? null : user.id;
    }
}
