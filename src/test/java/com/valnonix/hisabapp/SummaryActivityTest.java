/*
 * Follows the drill-down from SummaryActivity's year totals to MonthWiseSummary's month totals,
 * then to one month's ViewEntires list and on to EditExpenditure, using rows inserted into the
 * local table. Each screen is built from the intent the screen before it started. Rows are laid
 * out with TestSupport.row and tapped with TestSupport.tap or performClick.
 */
package com.valnonix.hisabapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {
    DBHelper db;
    String userId;

    @Before
    public void logIn() throws Exception {
        userId = TestSupport.loggedInUser();
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads each row as "label total", e.g. "2022 Rs.150.5"; row() lays out the list first because
     * holders exist only after layout.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = TestSupport.row(list, i);
            rows.add(((TextView) row.findViewById(R.id.txtSummaryYear)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txtSummaryTotal)).getText());
        }
        return rows;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryOpensOnAnEmptyTable() {
        // With no rows, the grand total is 0.0 and the list is empty.
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        assertEquals("Grand Total Rs.0.0", text(summary, R.id.txtgranttotal));
        RecyclerView years = summary.findViewById(R.id.lstYears);
        assertEquals(0, years.getAdapter().getItemCount());
    }

    @Test
    public void yearsThenMonthsThenAMonthsEntriesWithTheirTotalsThenAnEntrysEditor() throws Exception {
        // Categories are stored so the editor can show a category name.
        TestSupport.storeServerCategories(db);
        Location here = new Location("test");
        // March 2022 holds 30.5 + 20 = 50.5 and November 100, so 2022 totals 150.5; 2020 has 5;
        // the grand total is 155.5.
        db.insertHisab("1", "Books", 30.5f, "2022-03-04 09:00:00", userId, here, "1");
        db.insertHisab("2", "Fuel", 20f, "2022-03-28 18:30:00", userId, here, "5");
        db.insertHisab("3", "Coat", 100f, "2022-11-15 12:00:00", userId, here, "4");
        db.insertHisab("4", "Pens", 5f, "2020-06-01 08:00:00", userId, here, "2");

        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        assertEquals("Grand Total Rs.155.5", text(summary, R.id.txtgranttotal));
        RecyclerView years = summary.findViewById(R.id.lstYears);
        // Years run newest first, and 2021 appears with 0.0 although it has no entries.
        assertEquals(Arrays.asList("2022 Rs.150.5", "2021 Rs.0.0", "2020 Rs.5.0"), rows(years));

        // Sends touch down and up events to the list rather than calling the row's performClick.
        TestSupport.tap(years, TestSupport.row(years, 0));
        Intent monthsIntent = shadowOf(summary).getNextStartedActivity();
        MonthWiseSummary months = Robolectric.buildActivity(MonthWiseSummary.class, monthsIntent).setup().get();
        // The month screen reuses the same view ids; the grand-total field shows the year.
        assertEquals("2022", text(months, R.id.txtgranttotal));
        RecyclerView monthList = months.findViewById(R.id.lstYears);
        List<String> monthRows = rows(monthList);
        // There are twelve rows whether or not a month has entries: index 2 is March and index 10
        // is November.
        assertEquals(12, monthRows.size());
        assertEquals(Arrays.asList("Jan Rs.0.0", "Mar Rs.50.5", "Nov Rs.100.0"),
                Arrays.asList(monthRows.get(0), monthRows.get(2), monthRows.get(10)));

        TestSupport.tap(monthList, TestSupport.row(monthList, 2));
        Intent entriesIntent = shadowOf(months).getNextStartedActivity();
        ViewEntires marchEntries = Robolectric.buildActivity(ViewEntires.class, entriesIntent).setup().get();
        assertEquals("Total: 50.5", text(marchEntries, R.id.totalinviewentires));
        // Both March entries are listed, Fuel on the 28th before Books on the 4th.
        assertEquals(2, marchEntries.adapter.getItemCount());
        assertEquals("Fuel", ((Expenditure) marchEntries.adapter.listArray.get(0)).ExpDetail);

        // Entry rows respond to their own click.
        TestSupport.row(marchEntries.recyclerView, 0).performClick();
        Intent editIntent = shadowOf(marchEntries).getNextStartedActivity();
        EditExpenditure editor = Robolectric.buildActivity(EditExpenditure.class, editIntent).setup().get();
        // Fuel was stored with catid "5", which the stored server categories name Petrol.
        assertEquals("Petrol", editor.spnCate.getSelectedItem().toString());
    }
}
