/*
 * Shows and edits a single refuel record next to a map. onViewCreated reads the record from saved
 * state or the fragment arguments, onViewStateRestored fills the fields from it, and saveEntry
 * writes the field text back into it. In create mode a submit toolbar saves and then navigates
 * back. Otherwise onPause saves, but only after a text watcher has set the edited flag. The date
 * and time pickers write into the shared entry directly. The currency picker changes only the
 * currency field and its labels. The map shows one marker at the entry's coordinates when both are
 * non-zero.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.analytics.AnalyticsTracker;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.domain.common.marker.MarkerVO;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.common.location.BaseMapFragment;
import com.ixtatia.mbfa.android.ui.common.utils.ActionBarUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CollapsibleViewUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.CurrencyUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DistanceFormatter;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.NumberFormatUtils;
import com.ixtatia.mbfa.android.ui.common.view.EditTextView;
import com.ixtatia.mbfa.android.ui.common.view.LockableScrollView;
import com.ixtatia.mbfa.android.ui.common.view.SafeDatePickerDialog;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public final class RefuelDetailFragment extends BaseMapFragment {

    @Inject
    AppSettings mSettings;

    @Inject
    private RefuelService refuelService;

    @Inject
    NavigationBackStack navigationService;

    @InjectView(R.id.scrollview)
    private LockableScrollView scrollView;
    
    @InjectView(R.id.refuel_edit_city)
    private EditTextView cityView;
    @InjectView(R.id.refuel_edit_street)
    private EditTextView streetView;
    @InjectView(R.id.refuel_edit_date)
    EditTextView dateView;
    @InjectView(R.id.refuel_edit_time)
    EditTextView timeView;

    @InjectView(R.id.refuel_edit_mileage)
    private EditTextView mileageView;
    @InjectView(R.id.refuel_edit_fueled_liters)
    EditTextView fuelView;
    @InjectView(R.id.refuel_edit_price_per_liter)
    EditTextView pricePerUnitView;
    @InjectView(R.id.refuel_edit_price_total)
    EditTextView totalCostView;
    @InjectView(R.id.refuel_layout_currency)
    EditTextView currencyView;

    @InjectView(R.id.refuel_edit_note)
    private EditTextView noteView;

    @InjectView(R.id.mapContainer)
    private View mapContainer;

    @InjectView(R.id.btnFullscreen)
    private View fullscreenButton;
    
    enum Format {
        CURRENCY,
        CURRENCYDECIMAL,
        FUELAMOUNT
    }

    /**
     * Holds the last currency dialog built; a new one replaces it on each click of the currency
     * field.
     */
    AlertDialog currencyDialog;

    /**
     * The record being edited, read from a bundle and updated in place by the date picker,
     * RefuelTimeListener and saveEntry; saveEntry and onMapReady use it without a null check.
     */
    RefuelVO entry;
    /**
     * True when the fragment was opened to create a record; it decides whether saving happens
     * through the submit button or in onPause.
     */
    private boolean createMode;
    /**
     * Only ever goes from false to true, set by the shared text watcher; onPause reads it to
     * decide on an automatic save.
     */
    boolean edited;

    /**
     * Clears the inherited locationEnabled flag at construction, before any lifecycle callback can
     * read it.
     */
    public RefuelDetailFragment() {
        super();
        locationEnabled = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_refuel_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle;
        // Saved state is used only when it actually holds an entry; otherwise the arguments are
        // used, as on first creation.
        if (savedInstanceState != null && savedInstanceState.getParcelable("REFUEL_ENTRY") != null) {
            bundle = savedInstanceState;
            dateView = (EditTextView) view.findViewById(R.id.refuel_edit_date);
        } else {
            bundle = getArguments();
        }
        if (bundle != null) {
            entry = bundle.getParcelable("REFUEL_ENTRY");
            // A missing key means edit mode; if neither bundle exists, entry stays null and no
            // field is filled later.
            createMode = bundle.getBoolean("RefuelDetailFragment_Mode_Create", false);
        }

        if (createMode) {
            final ViewGroup contentLayout = (ViewGroup) view.findViewById(R.id.contentLayout);
            contentLayout.setVisibility(View.VISIBLE);
            final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            final View toolbarSubmit = layoutInflater.inflate(R.layout.toolbar_submit, contentLayout, false);
            // Inserted at index 0 so the submit toolbar sits above the existing content.
            contentLayout.addView(toolbarSubmit, 0);
            final View saveButton = view.findViewById(R.id.toolbar_button_done);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Saves before leaving, while the field views can still be read.
                    saveEntry();
                    navigationService.navigateBack(getActivity());
                }
            });
            // Create mode starts with the app's currency setting for the labels;
            // onViewStateRestored overwrites them with the entry's currency if there is an entry.
            updateLabels(mSettings.getCurrency());
        }
        
        dateView.setCustomClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                final Calendar calendar = GregorianCalendar.getInstance();
                // The picker opens on the entry's date, or on today when there is none.
                if (entry != null && entry.date != null) {
                    calendar.setTime(entry.date);
                } else {
                    calendar.setTime(new Date());
                }
                
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH); // 0-based
                int year = calendar.get(Calendar.YEAR);
                
                final SafeDatePickerDialog dialog = new SafeDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only day, month and year are replaced, so the hour and minute taken from
                        // entry.date survive; picking 3 May on a record at 14:30 gives 3 May
                        // 14:30.
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.YEAR, year);
                        if (entry != null) {
                            entry.date = calendar.getTime();
                        }
                        dateView.setText(DateUtils.formatDate(getActivity(), calendar.getTime(), DateUtils.DateStyle.DEFAULT));
                    }
                }, year, month, day);
                dialog.show();
            }
        });
        
        // The time field is handled by RefuelTimeClickListener, which hands this fragment to
        // RefuelTimeListener so the chosen hour and minute land in the same entry and time field.
        timeView.setCustomClickListener(new RefuelTimeClickListener(this));
        
        currencyView.setCustomClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                
                // The order of this list defines the picker indices 0 to size-1 and is used again
                // to map the chosen index back to a name.
                final List<String> Currencies = CurrencyUtils.getCurrencyNames(getResources());
                
                builder.setTitle(R.string.refuelDetailsCurrency);

                final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                final View numberPickerLayout = layoutInflater.inflate(R.layout.layout_currency_picker, null);
                builder.setView(numberPickerLayout);

                final NumberPicker picker = (NumberPicker) numberPickerLayout.findViewById(R.id.number_picker);
                // Blocking descendant focus stops the picker's inner text field from being edited,
                // so a value can only be chosen by scrolling.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                
                String[] strings = new String[Currencies.size()];
                for (int i = 0; i < Currencies.size(); i++) {
                    strings[i] = Currencies.get(i);
                }
                picker.setDisplayedValues(strings);
                picker.setMinValue(0);
                picker.setMaxValue(Currencies.size() -1);
                // The wheel always opens on the first currency, not on the one currently shown.
                picker.setValue(picker.getMinValue());
                picker.setWrapSelectorWheel(false);
                
                builder.setCancelable(true)
                .setPositiveButton(R.string.commonOk,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // On OK the chosen name is shown, and every code whose name in the
                            // currency map matches is looked up. For each match the labels are
                            // updated, and if the app setting still equals the
                            // pref_default_invisible string, that code also becomes the app's
                            // currency setting.
                            int currVal = picker.getValue();
                            currencyView.setText(Currencies.get(currVal));
                            final Map<String, String> currencyMap = CurrencyUtils.getCurrencyMap(getResources());
                            for (Map.Entry<String, String> entry : currencyMap.entrySet()) {
                                if (entry.getValue().equals(Currencies.get(currVal))) {
                                    updateLabels(entry.getKey());
                                    if (mSettings.getCurrency().equals(getString(R.string.pref_default_invisible))) {
                                        mSettings.setText(R.string.prefkeySettingCurrency, entry.getKey());
                                    }
                                }
                            }
                            if (dialog != null) dialog.dismiss();
                        }
                    })
                .setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                currencyDialog = builder.create();

                currencyDialog.show();
            }
        });
    }

    /**
     * onResume and onPause act as a pair: create mode enables the navigation toggle and hides the
     * toolbar here, and onPause disables and shows them again in either mode.
     */
    public void onResume() {
        super.onResume();
        if (createMode) {
            ((NavigationView) getActivity()).setToggleEnabled(true);
            ActionBarUtils.hideToolbar(getActivity());
        }
        AnalyticsTracker.trackPage(getActivity(), "gas:detail");
        // The fullscreen listener is set on every resume and cleared in onPause, so it exists only
        // while the fragment is in the foreground.
        fullscreenButton.setOnClickListener(CollapsibleViewUtils.createToggleListener(getActivity(), fullscreenButton, scrollView, mapContainer, R.dimen.refuelMapHeight));
    }

    /**
     * Stored under the same keys onViewCreated reads, so a recreated fragment prefers this copy,
     * including unsaved date changes, over its arguments.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("REFUEL_ENTRY", entry);
        outState.putBoolean("RefuelDetailFragment_Mode_Create", createMode);
    }

    /**
     * Runs after onViewCreated, so entry is already loaded here; each field gets its text before
     * the watcher is attached, so filling the form does not mark it edited.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (entry != null) {
            RefuelVO value = entry;
            final TextWatcher editWatcher = new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    if (!edited) {
                        edited = true;
                    }
                }
            };
            cityView.setText(value.city);
            cityView.addTextWatcher(editWatcher);
            streetView.setText(value.addressLine);
            streetView.addTextWatcher(editWatcher);
            dateView.setText(DateUtils.formatDate(getActivity(), value.date, DateUtils.DateStyle.DEFAULT));
            dateView.addTextWatcher(editWatcher);
            timeView.setText(DateUtils.formatDate(getActivity(), value.date, DateUtils.DateStyle.HOUR_MINUTE));
            timeView.addTextWatcher(editWatcher);
            
            // The mileage is shown in the user's distance unit; saveEntry turns miles back into
            // kilometres.
            final String mileage = DistanceFormatter.formatMileage(getActivity(), mSettings, value.mileage);
            mileageView.setLabel(getString(R.string.refuelDetailsMileage, DistanceFormatter.getUnitLabel(getActivity(), mSettings.getDistanceUnit())));
            mileageView.setText(mileage);
            mileageView.addTextWatcher(editWatcher);
            
            String pricePerUnitText = "";
            // Negative values mean "not set" (saveEntry stores -1.0 for empty text) and show as an
            // empty field.
            if (value.fuelPrice >= 0.0) {
                String raw = NumberFormatUtils.formatCurrency(value.fuelPrice, getResources().getInteger(R.integer.valueConfigMFuelPriceDecimalPlaces), Locale.getDefault());
                pricePerUnitText = raw;
            }
            pricePerUnitView.setText(pricePerUnitText);
            pricePerUnitView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When focus leaves a non-empty field, the text is rewritten with the fuel
                    // price's configured decimal places; this rewrite goes through the watcher.
                    if (!hasFocus && !pricePerUnitView.getText().isEmpty()) {
                        pricePerUnitView.setText(NumberFormatUtils.formatCurrencyText(pricePerUnitView.getText(), getResources().getInteger(R.integer.valueConfigMFuelPriceDecimalPlaces), Locale.getDefault()));
                    }
                }
            });
            pricePerUnitView.addTextWatcher(editWatcher);
            
            String totalCostText = "";
            if (value.totalPrice >= 0.0) {
                // Total cost uses the default currency format here, and -1 as the decimal count
                // when it is reformatted on focus loss.
                String raw = NumberFormatUtils.formatCurrencyDefault(value.totalPrice);
                totalCostText = raw;
            }
            totalCostView.setText(totalCostText);
            totalCostView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && !totalCostView.getText().isEmpty()) {
                        totalCostView.setText(NumberFormatUtils.formatCurrencyText(totalCostView.getText(), -1, Locale.getDefault()));
                    }
                }
            });
            totalCostView.addTextWatcher(editWatcher);
            
            String fuelAmountText = "";
            if (value.fuelAmount >= 0.0) {
                double raw = value.fuelAmount;
                // Edited records show the amount with the configured fuel decimal places. Unedited
                // ones show the approximately label followed by the amount rounded to whole units,
                // which formatFuelAmount strips again.
                fuelAmountText = value.edited ? NumberFormatUtils.formatNumber(raw, getResources().getInteger(R.integer.valueConfigFuelDecimalPlaces)) : String.format("%s %s",  getString(R.string.refuelDetailsFillingQuantityApproximately), NumberFormatUtils.formatNumber(raw, 0));
            }
            fuelView.setText(fuelAmountText);
            fuelView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The watcher is attached to the fuel field only here, on gaining focus with
                    // text; removing it first means this reformatting is not counted as an edit,
                    // while the rewrite on losing focus is.
                    if (hasFocus && !fuelView.getText().isEmpty()) {
                        fuelView.removeTextWatcher(editWatcher);
                        fuelView.setText(formatFuelAmount(fuelView.getText()));
                        fuelView.addTextWatcher(editWatcher);
                    } else if (!hasFocus && !fuelView.getText().isEmpty()) {
                        fuelView.setText(formatFuelAmount(fuelView.getText()));
                    }
                }
            });
            
            // The labels and the field take the entry's stored currency as it stands; the picker
            // later writes names, which saveEntry maps back to codes.
            updateLabels(value.currency);
            currencyView.setText(value.currency);
            currencyView.addTextWatcher(editWatcher);
            
            noteView.setText(value.notice);
            noteView.addTextWatcher(editWatcher);
        }
        
        // The filters are set even when there is no entry. A chunk of input with any non-digit is
        // dropped whole, so pasting "12a" inserts nothing; returning null keeps the input
        // unchanged.
        mileageView.setFilters(new InputFilter[] {new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(src.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        }});
        // All three fields share the same filter allowing digits, '.' and ','; the Format argument
        // does not change it.
        totalCostView.setFilters(new InputFilter[] {showLoading(Format.CURRENCY)});
        pricePerUnitView.setFilters(new InputFilter[] {showLoading(Format.CURRENCYDECIMAL)});
        fuelView.setFilters(new InputFilter[] {showLoading(Format.FUELAMOUNT)});
    }
    
    public void onPause() {
        super.onPause();
        // Edit mode saves automatically only after a text change; create mode saves only through
        // its submit button.
        if (!createMode && edited) {
            saveEntry();
        }
        ((NavigationView) getActivity()).setToggleEnabled(false);
        ActionBarUtils.showToolbar(getActivity());
        IntentUtils.hideKeyboard(getActivity());
        fullscreenButton.setOnClickListener(null);
    }
    
    /**
     * Builds a filter that rejects any inserted chunk holding a character other than a digit, '.'
     * or ','; the format argument is not read.
     */
    private InputFilter showLoading(Format format) {
        return new InputFilter() {
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(src.charAt(i)) && '.' != src.charAt(i) && ',' != src.charAt(i)) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /**
     * Turns a currency code into its display label through the label map, unless it equals the
     * pref_default_invisible string, which is used as it stands. The label then fills the
     * total-cost and price-per-unit field labels.
     */
    private void updateLabels(String currencyCode) {
        if (!currencyCode.equals(getString(R.string.pref_default_invisible))) {
            final Map<String, String> currencyLabelMap = CurrencyUtils.getCurrencyLabelMap(getResources());
            currencyCode = currencyLabelMap.get(currencyCode);
        }
        totalCostView.setLabel(getString(R.string.refuelDetailsTotalCosts, currencyCode));
        pricePerUnitView.setLabel(getString(R.string.refuelDetailsPricePerUnit, currencyCode));
    }

    /**
     * Strips the approximately label, normalises the number string only when decimals are
     * configured, parses it in the default locale and formats it with the configured decimal
     * places. For example, the label followed by "40" becomes "40", parses to 40.0 and is
     * formatted again.
     */
    final String formatFuelAmount(String string) {
        final String value = string.replace(getString(R.string.refuelDetailsFillingQuantityApproximately), "").trim();
        final int fuelDecimalPlaces = getResources().getInteger(R.integer.valueConfigFuelDecimalPlaces);
        final Locale locale = Locale.getDefault();
        String normalized = fuelDecimalPlaces > 0 ? NumberFormatUtils.normalizeNumberString(value, locale) : value;
        double parsed = NumberFormatUtils.parseNumber(normalized, locale);
        return NumberFormatUtils.formatNumber(parsed, fuelDecimalPlaces, locale, true);
    }

    /**
     * Requires a non-null entry. It copies every field into the entry and hands it to
     * refuelService only when it differs from the stored record.
     */
    final void saveEntry() {

        // The fuel text is normalised first so the approximately label is gone before it is parsed
        // below.
        fuelView.setText(formatFuelAmount(fuelView.getText()));
        
        entry.city = cityView.getText();
        entry.addressLine = streetView.getText();
        double mileage;
        if (mileageView.getText().isEmpty()) {
            // Empty mileage is stored as -1.0, the same "not set" value the display checks for.
            mileage = -1.0;
        } else {
            final AppSettings.DistanceUnit unit = mSettings.getDistanceUnit();
            mileage = NumberFormatUtils.parseNumber(mileageView.getText(), Locale.getDefault());
            // The stored mileage is always in kilometres; 100 typed in miles becomes 100 /
            // 0.621371192237 ≈ 160.93.
            if (unit == AppSettings.DistanceUnit.MILES) {
                // miles to kilometres
                mileage /= 0.621371192237;
            }
        }
        entry.mileage = mileage;
        
        entry.fuelAmount = fuelView.getText().isEmpty() ? -1.0 : NumberFormatUtils.parseNumber(fuelView.getText(), Locale.getDefault());

        entry.fuelPrice = pricePerUnitView.getText().isEmpty() ? -1.0 : NumberFormatUtils.parseCurrency(pricePerUnitView.getText(), Locale.getDefault()); 
        entry.totalPrice = totalCostView.getText().isEmpty() ? -1.0 : NumberFormatUtils.parseCurrency(totalCostView.getText(), Locale.getDefault());
        // Reverse lookup from the shown currency name to its code. If no name matches, the entry
        // keeps its previous currency; the loop variable hides the field, hence this.entry.
        final Map<String, String> currencyMap = CurrencyUtils.getCurrencyMap(getResources());
        for (Map.Entry<String, String> entry : currencyMap.entrySet()) {
            if (entry.getValue().equals(currencyView.getText())) {
                this.entry.currency = entry.getKey();
            }
        }
        entry.notice = noteView.getText() == null ? "" : noteView.getText();
        // A missing stored record or any differing field triggers an update; doubles are compared
        // with a tolerance and dates and strings through CompareUtils, so an unchanged form writes
        // nothing.
        final RefuelVO oldEntry = refuelService.getRefuelById(entry.id);
        if (oldEntry == null || CompareUtils.notEqualWithTolerance(oldEntry.latitude, entry.latitude) || CompareUtils.notEqualWithTolerance(oldEntry.longitude, entry.longitude) || CompareUtils.stringsDiffer(oldEntry.addressLine, entry.addressLine)
                || CompareUtils.stringsDiffer(oldEntry.city, entry.city) || CompareUtils.datesDiffer(oldEntry.date, entry.date) || CompareUtils.notEqualWithTolerance(oldEntry.fuelAmount, entry.fuelAmount)
                || CompareUtils.notEqualWithTolerance(oldEntry.fuelPrice, entry.fuelPrice) || CompareUtils.notEqualWithTolerance(oldEntry.mileage, entry.mileage)
                || CompareUtils.notEqualWithTolerance(oldEntry.totalPrice, entry.totalPrice) || CompareUtils.stringsDiffer(oldEntry.currency, entry.currency) || CompareUtils.stringsDiffer(oldEntry.notice, entry.notice)) {
            // Once saved, the fuel amount is later shown with exact decimals instead of the
            // approximate form.
            entry.edited = true; // when entry was changed
            refuelService.updateRefuel(entry);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Map callbacks can arrive after the fragment is detached, when getString would fail.
        if (!isAdded()) {
            return;
        }
        
        final String latitudeString = getString(R.string.carlocatorDefaultLocationLatitude);
        final String longitudeString = getString(R.string.carlocatorDefaultLocationLongitude);
        // The default location from string resources is set before super.onMapReady.
        setPosition(Double.parseDouble(latitudeString), Double.parseDouble(longitudeString));

        super.onMapReady(map);
        
        super.disableScrollOnMapTouch(scrollView);
        
        final boolean fitMap = mSettings.isRefuelLocalizationEnabled();
        
        // Fitting the map to its markers is requested only when refuel localisation is enabled in
        // the settings.
        mapController.fitPending = fitMap;
        mapController.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes marker clicks, so the map's default reaction to a click
                // does not happen.
                return true;
            }
        });
        
        if (mapController != null && mapController.mapReady) {
            // A 0.0 in either coordinate counts as "no location" and clears the markers instead.
            if (entry.latitude != 0.0 && entry.longitude != 0.0) {
                final List<MarkerVO> markers = new ArrayList<MarkerVO>();
                // The constructor takes longitude before latitude; the vehicle id is turned into a
                // string.
                markers.add(new MarkerVO(entry.longitude, entry.latitude, entry.vehicleId + ""));
                mapController.addMarkers(mapFragment, markers, true);
            } else {
                mapController.clearMarkers();
            }
        }

        // The fullscreen button is shown only once the map is ready.
        fullscreenButton.setVisibility(View.VISIBLE);
    }

}
