/*
 * Builds RefuelListAdapter directly from plain RefuelVOs, without an activity. The first test
 * checks how entries are grouped under month headers and how created, updated and deleted entries,
 * passed through ViewStates.onDataChanged, change the item order. The second test first sets up a
 * RoboGuice injector with an AppSettings binding, then creates and binds view holders to read the
 * title text of an entered refuel and of a detected one.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.inject.AbstractModule;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.pagination.BaseViewHolder;

import com.ixtatia.mbfa.android.domain.common.model.DataChangedEventVO;
import com.ixtatia.mbfa.android.domain.refuel.RefuelVO;
import com.ixtatia.mbfa.android.ui.common.utils.ViewStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;

import roboguice.RoboGuice;

/** The refuel list: its entries under month headers, and the changes of the log applied to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefuelListAdapterTest {

    /**
     * Robolectric's application, used for the adapter, the views and the AppSettings binding.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupsTheRefuelsUnderTheirMonthAndFollowsTheChangesOfTheLog() {
        // Two entries in month 2 and one in month 1 with zero-based months, that is March, March
        // and February, so items 0 and 1 share a header id and item 2 starts a new one.
        final RefuelListAdapter adapter = new RefuelListAdapter(context, Arrays.asList(
                refuel(1, 2, 28), refuel(2, 2, 2), refuel(3, 1, 27)));
        assertEquals("March 2026", adapter.items.get(0).headerData);
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));

        final RecyclerView list = new RecyclerView(context);
        final TextView noData = new TextView(context);
        // Month 3 is April; after the create event it is item 0, so the newest month comes first.
        final RefuelVO april = refuel(4, 3, 1);
        ViewStates.onDataChanged(list, adapter, noData, new DataChangedEventVO(DataChangedEventVO.Change.create, april),
                true);
        assertEquals("April 2026", adapter.items.get(0).headerData);

        // Same id 2, now in month 1: the update moves that entry from March to February, so index
        // 2 holds a February entry whichever February entry sorts first.
        final RefuelVO moved = refuel(2, 1, 3);
        ViewStates.onDataChanged(list, adapter, noData, new DataChangedEventVO(DataChangedEventVO.Change.update, moved),
                true);
        assertEquals("February 2026", adapter.items.get(2).headerData);

        // Deleting the April entry leaves three items, with id 1, the late-March one, back at the
        // top.
        ViewStates.onDataChanged(list, adapter, noData, new DataChangedEventVO(DataChangedEventVO.Change.delete, april),
                true);
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, adapter.items.get(0).refuelVO.id);
    }

    @Test
    public void showsTheMileageTheLitresAndThePricePerLitreInTheRefuelsCurrency() {
        // Makes RoboGuice build its injector without annotation databases in this test.
        RoboGuice.setUseAnnotationDatabases(false);
        RoboGuice.getOrCreateBaseApplicationInjector(RuntimeEnvironment.getApplication(), RoboGuice.DEFAULT_STAGE,
                RoboGuice.newDefaultRoboModule(RuntimeEnvironment.getApplication()), new AbstractModule() {
                    @Override
                    protected void configure() {
                        // AppSettings is bound to a single instance created over the test
                        // application's context.
                        bind(AppSettings.class).toInstance(new AppSettings(context));
                    }
                });
        // An entry marked as edited has its title built from mileage, litres and price per litre;
        // 1.459 is shown rounded to 1.46, and 12345 with a grouping comma.
        final RefuelVO entered = refuel(1, 2, 28);
        entered.edited = true;
        entered.mileage = 12345;
        entered.fuelAmount = 45.5;
        entered.fuelPrice = 1.459;
        entered.currency = "CHF";
        // This entry is not marked as edited and has only a fuel amount, so its title is the
        // approximate filling quantity text with 30 l.
        final RefuelVO detected = refuel(2, 2, 2);
        detected.fuelAmount = 30;
        final RefuelListAdapter adapter = new RefuelListAdapter(context, Arrays.asList(entered, detected));
        final RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));

        assertEquals("12,345 km | 45.5 l | 1.46 CHF/l", title(adapter, list, 0));
        assertEquals("Filling quantity approximately 30 l", title(adapter, list, 1));
    }

    /**
     * Creates a holder for view type 0, binds the given position and returns the title text; the
     * cast requires type 0 to produce a RefuelViewHolder.
     */
    private static String title(RefuelListAdapter adapter, RecyclerView list, int position) {
        final BaseViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return ((RefuelViewHolder) holder).titleView.getText().toString();
    }

    private static RefuelVO refuel(long id, int month, int day) {
        // The deprecated Date constructor counts years from 1900 and months from zero; every
        // fixture is at noon and has the same first argument and currency, so only its day and
        // month differ.
        final RefuelVO refuel = new RefuelVO(7, new Date(126, month, day, 12, 0), "EUR");
        refuel.id = id;
        return refuel;
    }
}
