/*
 * Renders breakdown help pages and places breakdown calls. buildHtml wraps an inlined stylesheet
 * asset and a title in an HTML page, then turns each line of one or more asset text templates into
 * HTML, resolving the text through string resources by name; loadBreakdown feeds the result to a
 * WebView. startBreakdownCall either dials a fixed number or, when claims exist, asks first, may
 * upload a diagnosis of the connected active vehicle, and then hands over to placeDtmfCall.
 * placeDtmfCall waits on the main looper up to about 15 seconds for a recent location, then builds
 * and dials the DTMF call URI and dismisses the given progress dialog when that URI stream ends.
 */
package com.ixtatia.mbfa.android.ui.breakdown;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.diagnosis.DiagnosisUploadReason;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog.State;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.location.LocationFragment;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.LocationUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils;
import com.ixtatia.mbfa.android.ui.common.utils.ResourceUtils.ResourceType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Stateless holder of static helpers; every method gets its context, fragment or services as
 * arguments.
 */
public final class BreakdownUtils {

    /**
     * Loads the given template into the given {@link WebView}.
     * 
     * @param view WebView to load the template into.
     * @param title title for webview
     * @param template Template to render.
     */
    public static void loadBreakdown(final WebView view, final int title, final Template template) {
        // The whole page, stylesheet included, is built before anything is handed to the WebView.
        final String html = buildHtml(view.getContext(), title, template);
        view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Builds the whole html representation of a template
     * 
     * @param context Context to load assets and resources from.
     * @param title Resource id of the page title.
     * @param templates Templates to render.
     * @return HTML representation of a template
     */
    public static String buildHtml(final Context context, final int title, final Template... templates) {
        // load stylesheet from assets
        final StringBuilder html = new StringBuilder();

        // The head inlines the stylesheet (empty if the asset can't be read) and the title
        // resolved from its resource id; an unknown title id throws here, before any template is
        // read.
        html.append(String.format(
                "<html>\n"
                        + "<head>\n"
                        + "    <meta charset=\"utf-8\">\n"
                        + "    <meta name=\"format-detection\" content=\"telephone=no\">\n"
                        + "    <style>%s</style>"
                        + "    <title>%s</title>\n"
                        + "</head>\n"
                        + "<body>", loadStylesheet(context), context.getString(title)));

        // append each step's html
        InputStream stream = null;
        // Declared outside the loop so the finally block can reach them.
        BufferedReader reader = null;
        try {
            // Templates are appended in argument order; with none given, the page is just the head
            // and an empty body.
            for (final Template template : templates) {
                // Any exception while opening or reading a template ends only that template: lines
                // already appended stay in the page and the loop goes on with the next template.
                try {
                    // The enum constant's name field gives the file, e.g. Emergency opens
                    // breakdown/templates/BreakdownEmergency.txt.
                    stream = context.getAssets().open("breakdown/templates/" + template.name);
                    reader = new BufferedReader(new InputStreamReader(stream));

                    String row;
                    while ((row = reader.readLine()) != null) {
                        // Empty lines become empty output lines; otherwise the first character
                        // picks the markup.
                        if (row != null && row.length() > 0) {
                            switch (row.substring(0, 1)) {
                                // image
                                case "%":
                                    row = String.format("<img src=\"file:///android_asset/breakdown/images/%s.jpg\"/>",
                                            row.substring(1).trim());
                                    break;
                                // header
                                case "#":
                                    // A '#' line is a heading whose text is the string resource
                                    // named by the rest of the line, trimmed.
                                    row = String.format("<h1>%s</h1>", getStringResource(context, row.substring(1).trim()));
                                    break;
                                // '-' builds bulleted (disc) lists and '+' numbered ones; the
                                // second character decides whether the line opens a list, closes
                                // it, forms a one-item list by itself, or is a plain item inside
                                // an open list.
                                case "-":
                                    // fallthrough
                                case "+":
                                    // list item, optionally opening and/or closing the list
                                    if (row.length() >= 2
                                            && row.substring(1, 2).equals("{")) {
                                        // Second character '{' opens the list and adds its first
                                        // item, e.g. '-{ stepA' gives <ul style='list-style-type:
                                        // disc'><li>text of stepA</li>; the list stays open for
                                        // the lines after it.
                                        row = (row.substring(0, 1).equals("-") ? "<ul style='list-style-type: disc'>" : "<ol type='1'>")
                                                + String.format("<li>%s</li>", getStringResource(context, row.substring(2).trim()));

                                    }
                                    else if (row.length() >= 2 && row.substring(1, 2).equals("}")) {
                                        // Second character '}' adds the last item and closes a
                                        // list of the same kind, e.g. '+} stepZ' gives <li>text of
                                        // stepZ</li></ol>.
                                        row = String.format("<li>%s</li>", getStringResource(context, row.substring(2).trim()))
                                                + (row.substring(0, 1).equals("-") ? "</ul>" : "</ol>");
                                    }
                                    else if (row.length() >= 2 && row.substring(1, 2).equals(row.substring(0, 1))) {
                                        // A doubled prefix such as '-- note' or '++ step' opens,
                                        // fills and closes a one-item list on one line; '{' and
                                        // '}' are tested first, so '-{' never reaches this branch.
                                        row = (row.substring(0, 1).equals("-") ? "<ul style='list-style-type: disc'>" : "<ol type='1'>")
                                                + String.format("<li>%s</li>", getStringResource(context, row.substring(2).trim()))
                                                + (row.substring(0, 1).equals("-") ? "</ul>" : "</ol>");
                                    }
                                    else {
                                        // Any other '-' or '+' line is a bare list item and relies
                                        // on an enclosing list opened by an earlier '{' line.
                                        row = String.format("<li>%s</li>", getStringResource(context, row.substring(1).trim()));
                                    }
                                    break;
                                // Any other line is taken whole and untrimmed as a resource name,
                                // so leading or trailing spaces become part of the name looked up.
                                default:
                                    // default: simple paragraph
                                    row = getStringResource(context, row);
                                    break;
                            }
                        }
                        else {
                            row = "";
                        }
                        // Every template line, blank ones included, yields exactly one output
                        // line.
                        html.append(row).append("\n");
                    }
                }
                catch (final Exception e) {
                    // continue
                }
            }
        }
        finally {
            // Close failures are swallowed so the page built so far is still returned.
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (final IOException e) {
                    // ignore
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (final IOException e) {
                    // ignore
                }
            }
        }

        // Closing tags are added however many templates could be read.
        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Utility method to (if possible) return the string resource value by name.
     * 
     * @param name Resource name.
     * @return Resource value, if existing. Empty otherwise.
     */
    private static String getStringResource(final Context context, final String name) {
        // Default returned when the name can't be resolved or the lookup throws, so a missing text
        // shows as nothing instead of breaking the page.
        String result = "";
        try {
            final int resourceId = ResourceUtils.getResourceId(context, ResourceType.STRING, name);
            result = context.getResources().getString(resourceId);
        }
        catch (final Exception e) {
            // ignore - won't display our custom tag placeholder
        }
        return result;
    }

    /**
     * Asks whether to start a DTMF breakdown call if claims are available, otherwise dials the fixed breakdown
     * number.
     */
    public static void startBreakdownCall(final LocationFragment fragment, final ClaimGateway claimGateway, final DiagnosisService diagnosisService, final VehicleService vehicleService,
            final AppSettings appSettings) {

        // With claims the call goes through a confirmation dialog and a DTMF call URI; without
        // them the fixed assistance number is dialed straight away.
        if (claimGateway.hasClaims()) {

            /* Breakdown call question. */
            final Context activity = fragment.getActivity();
            // The question includes the country's display name, found by resource name
            // 'settingsCountry' plus the configured country; e.g. a country value XY reads the
            // string settingsCountryXY.
            final String text = fragment.getString(R.string.claimCommonBreakdownCallQuestionText, activity.getString(
                    ResourceUtils.getIdentifier(activity, "string", "settingsCountry" + appSettings.getCountry())));
            final CustomDialog dialog = new CustomDialog(fragment.getActivity());
            dialog.titleResId = R.string.claimCommonBreakdownCallQuestionTitle;
            dialog.showCancelButton = true;
            dialog.buttonResId = R.string.claimCommonBreakdownCallQuestionButtonCall;
            // configureWithMessage returns the dialog that gets the listener and is shown below.
            final CustomDialog breakdownCallQuestion = dialog.configureWithMessage(State.QUESTION, text);

            /* Handle breakdown call question. */
            breakdownCallQuestion.listener = new DialogCallback() {

                // On confirmation a progress dialog appears at once and stays until
                // placeDtmfCall's URI stream completes or fails.
                @Override
                public void onConfirmed() {
                    /* Dial the call after uploading the diagnosis of the active vehicle, if it is connected. */
                    final VehicleVO vehicle = vehicleService.getActiveVehicle();
                    final boolean hasVehicle = vehicle != null;

                    final CustomDialog dialog = new CustomDialog(fragment.getActivity()).configureWithTitleRes(State.PROGRESS, R.string.claimCommonBreakdownCallProgressText)
                            .show();
                    // The diagnosis is uploaded first only for a non-null active vehicle the
                    // diagnosis service reports as connected; otherwise the call starts right
                    // away.
                    if (hasVehicle && diagnosisService.isConnectedVehicle(vehicle)) {
                        // The call is placed from doOnCompleted on success and from the error
                        // handler on failure; an Rx stream ends in exactly one of these, so the
                        // call starts once whether or not the upload worked.
                        diagnosisService.uploadDiagnosisAsync(DiagnosisUploadReason.BREAKDOWN).doOnCompleted(new rx.functions.Action0() {

                            @Override
                            public void call() {
                                callVehicleNumber(vehicle, dialog);
                            }

                        }).subscribe(new rx.functions.Action1<Object>() {

                            // Emitted items are not needed; only the end of the upload matters.
                            @Override
                            public void call(final Object o) {
                                // nothing to do
                            }

                        }, new rx.functions.Action1<Throwable>() {

                            @Override
                            public void call(final Throwable thrown) {
                                callVehicleNumber(vehicle, dialog);
                            }

                        });
                    }
                    else {
                        callVehicleNumber(vehicle, dialog);
                    }
                }

                /* Pick vehicle upon call event. */
                final void callVehicleNumber(final VehicleVO vehicle, final CustomDialog dialog) {
                    // Calls placed without an active vehicle carry a null VIN.
                    final String vin = vehicle != null ? vehicle.vin : null;
                    placeDtmfCall(fragment, claimGateway, vin, dialog);
                }

            };
            breakdownCallQuestion.show();
        }
        else {
            IntentUtils.callNumber(fragment.getActivity(), fragment.getString(R.string.commonCustomerAssistanceCenterBreakdown));
        }
    }

    /**
     * Load the custom stylesheet from assets into a string.
     */
    private static String loadStylesheet(final Context context) {
        final StringBuilder css = new StringBuilder();

        InputStream stream = null;
        BufferedReader reader = null;
        try {
            // The stylesheet is read line by line and rejoined with newlines.
            stream = context.getAssets().open("breakdown/mbfa_breakdown.css");
            reader = new BufferedReader(new InputStreamReader(stream));

            String row;
            while ((row = reader.readLine()) != null) {
                css.append(row).append("\n");
            }

            return css.toString();
        }
        catch (final Exception e) {
            // Any failure, such as a missing asset, yields an empty stylesheet so the page still
            // renders, unstyled.
            return "";
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (final IOException e) {
                    // ignore
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (final IOException e) {
                    // ignore
                }
            }
        }

    }

    /**
     * Prepares and places the DTMF call for the given VIN, waiting up to 15 seconds for a recent location if the
     * location permission is granted.
     *
     * @param fragment Fragment providing the activity and the current location.
     * @param claimGateway Gateway preparing the DTMF call uri.
     * @param vin Vehicle VIN, if the call is for a specific vehicle.
     * @param dialog Dialog to dismiss on failure or success.
     */
    static synchronized void placeDtmfCall(final LocationFragment fragment, final ClaimGateway claimGateway, final String vin, final CustomDialog dialog) {

        // Posted to the main looper, so every check runs on the UI thread and the wait between
        // checks is a repost, not a blocking sleep.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Captured once, outside the runnable, so every repost measures elapsed time from the
        // first attempt.
        final Date startTime = new Date();
        handler.post(new Runnable() {

            @Override
            public void run() {
                final Date currentTime = new Date();
                // Permission and location are read again on each run, so a grant or a fresh fix
                // arriving while waiting is picked up at the next check.
                final boolean hasLocationPermission = PermissionUtils.hasPermission((Context) fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                final Location fixed = fragment.location;

                // Without fine-location permission waiting can't help, so the call goes out at
                // once with whatever location the fragment holds.
                if (!hasLocationPermission || LocationUtils.isRecentLocation(fixed)) {

                    // The location is recent or cannot be requested, so call right away.
                    new StringBuilder("startDtmfCall# start prepare dtmf data with location={").append(fixed).append("} for vin=").append(vin);
                    // prepareDtmfUri builds the call URI from the VIN and location; each URI it
                    // emits starts an ACTION_CALL intent.
                    final rx.Observable observable = claimGateway.prepareDtmfUri(fragment.getActivity(), vin, fixed);
                    observable.subscribe(new rx.Subscriber() {

                        @Override
                        public void onNext(final Object o) {
                            // Emitted values are cast to Uri; a missing dialer is ignored, so the
                            // only visible sign is the progress dialog closing with no call.
                            final Uri data = (Uri) o;
                            new StringBuilder("startDtmfCall# do dtmf call for uri=").append(data);
                            final Context activity = fragment.getActivity();
                            try {
                                final Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(data);
                                activity.startActivity(intent);
                            }
                            catch (final ActivityNotFoundException e) {
                                // dialer may be missing
                            }
                        }

                        @Override
                        public void onCompleted() {
                            // The progress dialog closes when URI preparation finishes or fails,
                            // whether or not a call was started.
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(final Throwable thrown) {
                            dialog.dismiss();
                        }

                    });
                    // stop here if Location is ok and dtmf was called.
                    return;
                }
                else if (TimeUnit.SECONDS.convert(DateUtils.millisBetween(startTime, currentTime), TimeUnit.MILLISECONDS) < 15) {
                    // Elapsed time is truncated to whole seconds: 14,999 ms counts as 14 and
                    // retries a second later, while 15,000 ms counts as 15 and falls through,
                    // giving about 16 checks at one-second intervals.
                    handler.postDelayed(this, 1000);
                    return;
                }

                            // Location is not ok and last location old and
            // 15 seconds passed after requesting the location, so be it..
            new StringBuilder("startDtmfCall# start prepare dtmf data with location={").append(fixed).append("} for vin=").append(vin);
            // After 15 seconds the call is placed anyway with the last location the fragment
            // holds, recent or not; the steps match the immediate path above.
            final rx.Observable observable = claimGateway.prepareDtmfUri(fragment.getActivity(), vin, fixed);
            observable.subscribe(new rx.Subscriber() {

                @Override
                public void onNext(final Object o) {
                    final Uri data = (Uri) o;
                    new StringBuilder("startDtmfCall# do dtmf call for uri=").append(data);
                    final Context activity = fragment.getActivity();
                    try {
                        final Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }
                    catch (final ActivityNotFoundException e) {
                        // dialer may be missing
                    }
                }

                @Override
                public void onCompleted() {
                    dialog.dismiss();
                }

                @Override
                public void onError(final Throwable thrown) {
                    dialog.dismiss();
                }

            });

                    }
                });

            }

    /**
     * Each constant names a template file under breakdown/templates/ in assets, read by buildHtml.
     */
    public enum Template {

        // FIRST_AID

        FirstAidHandleShock("BreakdownFirstAidHandleShock.txt"),
        FirstAidReanimation("BreakdownFirstAidReanimation.txt"),
        FirstAidRecoveryPosition("BreakdownFirstAidRecoveryPosition.txt"),
        FirstAidRescue("BreakdownFirstAidRescue.txt"),
        FirstAidStopBleeding("BreakdownFirstAidStopBleeding.txt"),
        FirstAidVitalFunctions("BreakdownFirstAidVitalFunctions.txt"),

        // SECURE ACCIDENT AREA

        SecureAccidentArea("BreakdownSecureAccidentArea.txt"),
        SecureAccidentWarning("BreakdownSecureAccidentWarningTraingle.txt"),

        // EMERGENCY

        Emergency("BreakdownEmergency.txt");

        /**
         * Asset file name, distinct from the constant's name(); buildHtml appends it to the
         * templates folder path.
         */
        final String name;

        private Template(final String name) {
            this.name = name;
        }

    }

}
