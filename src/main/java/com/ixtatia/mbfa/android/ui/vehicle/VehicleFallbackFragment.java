/*
 * Builds the fallback screen, filling a table with one row per production series loaded from a
 * JSON asset and wiring the dealer, setup and phone views. The asset is parsed into OBDVehicles,
 * and each series yields a model text looked up as a string resource name, its types and a since
 * text, with every second row highlighted. Any exception while loading or building rows is
 * swallowed, so the table keeps whatever rows were added up to that point. Dealer and setup
 * listeners are attached only when the host activity is a NavigationView, while the dial listener
 * is attached in every case.
 */
package com.ixtatia.mbfa.android.ui.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.domain.vehicle.fallback.OBDVehicles;
import com.ixtatia.mbfa.android.domain.vehicle.fallback.ProductionSeries;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.JsonAssetLoader;
import com.ixtatia.mbfa.android.ui.common.utils.StringResourceUtils;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;

import roboguice.inject.InjectView;

/**
 * Fallback fragment listing the supported production series, with links to dealer search, vehicle setup and the customer assistance center.
 */
public final class VehicleFallbackFragment extends BaseFragment {

    @InjectView(R.id.list1)
    private TableLayout seriesTable;
    @InjectView(R.id.open_setup)
    private Button setupButton;
    @InjectView(R.id.open_call_service)
    private View callServiceView;
    @InjectView(R.id.open_dealer_search)
    private View dealerSearchView;
    @InjectView(R.id.open_dealer_search1)
    private View dealerSearchAltView;
    @InjectView(R.id.open_dealer_search2)
    private View dealerSearchSecondaryView;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_fallback, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            final OBDVehicles obdVehicles = JsonAssetLoader.loadFromAssets(getActivity(), "vehicle/fallback_production_series_data.json", OBDVehicles.class);

            // Rows are built only when the table view was found and the asset produced a non-empty
            // series list. Otherwise the table stays exactly as inflated from the layout.
            if (seriesTable != null && obdVehicles != null && obdVehicles.getProductionSeries() != null && obdVehicles.getProductionSeries().size() != 0) {
                // Drops the table child at index 1 before appending rows, while the child at index
                // 0 stays first.
                seriesTable.removeView(seriesTable.getChildAt(1));

                final LayoutInflater inflater = getActivity().getLayoutInflater();
                // Counting starts at 1, so the first series is odd and plain and the second (i=2)
                // is the first highlighted row.
                int i = 1;

                for (final ProductionSeries series : obdVehicles.getProductionSeries()) {
                    final boolean zebra = i % 2 == 0;
                    // Inflating with the table as parent but without attaching gives the row the
                    // table's layout params. The row is added explicitly at the end of the loop.
                    final ViewGroup rowLayout = (ViewGroup) inflater.inflate(R.layout.row_vehicle_productionseries, seriesTable, false);

                    // put the row background color for every second row
                    if (zebra) {
                        rowLayout.setBackgroundColor(ContextCompat.getColor(rowLayout.getContext(), R.color.tableRowHighlighted));
                    }

                    TextView label = (TextView) rowLayout.findViewById(R.id.model);
                    if (label != null) {
                        // The model field holds a string resource name that is resolved at
                        // runtime, not display text.
                        label.setText(StringResourceUtils.getStringByName(getActivity(), series.getModel()));
                        label.setHeight(getResources().getDimensionPixelSize(R.dimen.vehicleFallbackTableRowHeight));
                    }
                    label = (TextView) rowLayout.findViewById(R.id.type);
                    if (label != null) {
                        label.setText(series.getTypes());
                        label.setHeight(getResources().getDimensionPixelSize(R.dimen.vehicleFallbackTableRowHeight));
                    }
                    label = (TextView) rowLayout.findViewById(R.id.since);
                    if (label != null) {
                        final Context context = getActivity();
                        // A null since value throws here, and the outer catch then stops adding
                        // the remaining rows.
                        String since = series.getSince();
                        if (since.contains("%s")) {
                            // Both placeholders take localized text, for example "%s 2015%s"
                            // becomes prefix, " 2015", postfix. Trimming removes outer spaces left
                            // by the parts.
                            since = String.format(since, context.getString(R.string.productionSeriesSincePrefix), context.getString(R.string.productionSeriesSincePostfix)).trim();
                        }
                        label.setText(since);
                        label.setHeight(getResources().getDimensionPixelSize(R.dimen.vehicleFallbackTableRowHeight));
                    }
                    seriesTable.addView(rowLayout);
                    i++;
                }
            }
        } catch (final Exception e) {
            // ignore - in case we can't get static data, don't put up a list
        }

        // The dealer listener is shared by all three dealer views. Its cast is valid only because
        // it is attached under the NavigationView check below.
        final View.OnClickListener dealerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // open the dealer screen
                ((NavigationView) getActivity()).getNavigationManager().navigate(NavigationService.Action.DEALER, null, true, false);
            }
        };

        // Under any other host, the dealer views and the setup button stay without click handlers.
        if (getActivity() != null && getActivity() instanceof NavigationView) {
            dealerSearchView.setOnClickListener(dealerClickListener);
            dealerSearchAltView.setOnClickListener(dealerClickListener);
            dealerSearchSecondaryView.setOnClickListener(dealerClickListener);
            setupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((NavigationView) getActivity()).getNavigationManager().navigate(NavigationService.Action.VEHICLE_MANAGE_ADD, null, false, false);
                }
            });
        }

        // Dialing needs no navigation host, so this listener is attached regardless of the
        // activity type.
        callServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                IntentUtils.dial(getActivity(), getString(R.string.commonCustomerAssistanceCenter));
            }
        });
    }
}
