/*
 * Shows live test data on a debug screen: the latest diagnosis result, the ignition state and the
 * last fuel change, plus a button that starts or stops logcat capture through LogcatHandler.
 * onViewCreated builds two callbacks and wires the logging button. One callback redraws diagnosis
 * and ignition; the other is a java.util.Observer that redraws fuel. onResume registers both with
 * the diagnosis service's latest result and the fuel model, then redraws all three views. onPause
 * removes them, so each registration lasts from onResume to onPause. Each update method rebuilds
 * its view's text from scratch with a StringBuilder.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.handler.logcat.LogcatHandler;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FuelModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModel;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.google.inject.Inject;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listenable;
import com.caltelix.cc.aftermarket.app.android.framework.util.Listener;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.DiagnosisResult;
import com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis.MeasuredItem;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import roboguice.inject.InjectView;

import rx.functions.Action1;

public class DiagnosisFragment extends TitledFragment {

    @Inject
    private DiagnosisService diagnosisService;
    @Inject
    private FuelModel fuelRecord;
    @Inject
    private IgnitionModel ignitionModel;

    @InjectView(R.id.diagnosisData)
    private TextView diagnosisDataView;
    @InjectView(R.id.ignition)
    private TextView ignitionView;
    @InjectView(R.id.fuel)
    private TextView fuelView;
    @InjectView(R.id.diagnosisErrors)
    private TextView errorsView;

    @InjectView(R.id.btnStartStopLogging) Button startStopButton;

    @Inject LogcatHandler loggingHandler;

    /**
     * Handed to the latest result's addListener; whenever its own addListener is invoked, it
     * redraws diagnosis and ignition and ignores the listener argument.
     */
    private Listenable stateListener;
    /**
     * Registered on the fuel model; any notification redraws only the fuel view and ignores both
     * arguments.
     */
    private Observer observer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_testdata_diagnosis, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateListener = new Listenable() {
            @Override
            public void addListener(final Listener listener) {
                updateDiagnosis();
                updateIgnition();
            }
        };

        observer = new Observer() {
            @Override
            public void update(final Observable observable, final Object data) {
                updateFuel();
            }
        };

        // The label follows whether capture is already running, for example one started on an
        // earlier visit to this screen.
        if(loggingHandler.isLogcatRunning()) {
            startStopButton.setText(R.string.testStopLogging);
        } else {
            startStopButton.setText(R.string.testStartLogging);
        }

        startStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop branch: the toast shows the log file path before stopping, then the stop
                // observable is subscribed and its result discarded.
                if(loggingHandler.isLogcatRunning()) {
                    if(loggingHandler != null && loggingHandler.isLogcatRunning()) {
                        Toast.makeText(getActivity(), getString(R.string.testStoppedLogging, loggingHandler.getLogFilePath()), Toast.LENGTH_LONG).show();
                        loggingHandler.stopLogcat().subscribe();
                    }
                    startStopButton.setText(R.string.testStartLogging);
                } else {
                    // The start branch needs storage to be available; without it an error dialog
                    // appears and the label stays on start.
                    if(loggingHandler.isStorageAvailable()) {
                        rx.Observable logcatObservable = loggingHandler.startLogcat();
                        Action1 onResult = new Action1() {
                            @Override
                            public void call(final Object result) {
                                // A false result means capture failed to start: the handler is
                                // stopped again and the label is set back to start, undoing the
                                // label change made right after subscribing.
                                if(!(Boolean) result) {
                                    Toast.makeText(getActivity(), getString(R.string.testProblemLogging), Toast.LENGTH_SHORT).show();
                                    loggingHandler.stopLogcat().subscribe();
                                    startStopButton.setText(R.string.testStartLogging);
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.testStartedLogging), Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        // report each start result through the callback, then subscribe
                        logcatObservable.doOnNext(onResult).subscribe();
                        // The label switches to stop at once, before any result arrives; the
                        // callback above reverts it if the start reports false.
                        startStopButton.setText(R.string.testStopLogging);
                    } else {
                        new CustomDialog(getActivity())
                                .configureWithMessage(CustomDialog.State.ERROR, getString(R.string.testProblemLoggingPersisting))
                                .show();
                    }
                }
            }
        });

    }

    @Override
    public final int getTitleResId() {
        return R.string.testTitleDiagnosisData;
    }

    final void updateDiagnosis() {
        // Reads the newest result on each call; a null result leaves the previous text in both
        // views.
        DiagnosisResult res = diagnosisService.getDiagnosisState().getLatestResult().getResult();
        if(res != null) {
            // adjust to display more or less densely packed information here as you see fit

            StringBuilder sb = new StringBuilder();
            sb.append(String.format("Timestamp: %s \n\n", res.getTimestamp()));
            sb.append(String.format("VIN: %s \n\n", res.getUser().getVin()));
            sb.append(String.format("OdbAdapterId: %s \n\n", res.getUser().getObdAdapterId()));
            // Lists only codes that have a measured item; a code whose lookup returns null is
            // skipped without any output.
            for (String code : res.getDtcCodes()) {
                MeasuredItem item = res.getMeasuredItem(code);
                if (item != null) {
                    sb.append(String.format("%s: %s \n%s\n\n", item.getDescription(), item.getValue(), item.getTimestamp()));
                }
            }

            diagnosisDataView.setText(sb.toString());

            errorsView.setText(String.format("ErrorDetails: %s \n", res.getErrorDetails()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers before redrawing, so the views show current values right away instead of
        // waiting for the next change.
        diagnosisService.getDiagnosisState().getLatestResult().addListener(stateListener);

        fuelRecord.addObserver(observer);

        updateDiagnosis();
        updateFuel();
        updateIgnition();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the same instances that onResume added, so the models hold no reference to these
        // callbacks while the fragment is paused.
        diagnosisService.getDiagnosisState().getLatestResult().removeListener(stateListener);

        fuelRecord.deleteObserver(observer);
    }

    final void updateIgnition() {

        StringBuilder sb = new StringBuilder();
        boolean on = ignitionModel.isIgnitionOn();
        sb.append(String.format("Zündung: %s", on ? "an" : "aus"));

        if (on) {
            sb.append("\n");
            // Renders the time from the ignition timestamp to now as a relative span, with a
            // minimum resolution of one second.
            sb.append(String.format("Gestarted %s", DateUtils.getRelativeTimeSpanString(ignitionModel.getTimestamp().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS)));
        } else {
            sb.append("\n");
            sb.append("Zündung ist aus.");
        }

        ignitionView.setText(sb.toString());
    }

    final void updateFuel() {
        Date date = fuelRecord.getTimestamp();
        double fuelDifference = fuelRecord.getLastTriggeredDiff();

        StringBuilder sb = new StringBuilder();

        Spanned indicator;
        // Picks one of three HTML-entity indicators by the sign of the last triggered difference:
        // zero, positive or negative; appending the Spanned to the StringBuilder keeps only its
        // text.
        if(fuelDifference == 0) {
            indicator = Html.fromHtml("&#8594;");
        } else if(fuelDifference > 0) {
            indicator = Html.fromHtml("&#8599;");
        } else {
            indicator = Html.fromHtml("&#8600;");
        }
        sb.append(indicator);
        sb.append("\n");

        // Details appear only for a change of at least 10 in either direction; a diff of 12.5 adds
        // 'Zuletzt getankt: 12.5' and the date, -12.5 adds 'Letzter Verbrauch: 12.5', and 4 shows
        // the indicator alone.
        if(Math.abs(fuelDifference) >= 10) {
            sb.append(fuelDifference > 0 ? "Zuletzt getankt: " : "Letzter Verbrauch: ");
            sb.append(Math.abs(fuelDifference));
            sb.append("\n");
            sb.append(" am ");
            // The date is appended through Date.toString, so it uses that fixed format in the
            // default time zone.
            sb.append(date);
        }

        fuelView.setText(sb.toString());
    }
}
