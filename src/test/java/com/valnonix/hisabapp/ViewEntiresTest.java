/*
 * Tests ViewEntires in View All and single-month modes, for a user with two server entries (40.5
 * in category 2 and 10 in category 3) and the server categories stored locally. The tests check
 * fetched rows with category names and totals, fetched rows copied to the local table, a long list
 * of local rows, search with a sub total, editing through EditExpenditure, and deleting by long
 * press. Fetched rows arrive on worker threads, so tests idle the main looper and wait for the
 * adapter count.
 */
package com.valnonix.hisabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewEntiresTest {
    String userId;
    DBHelper db;

    @Before
    public void userWithServerEntries() throws Exception {
        userId = TestSupport.loggedInUser();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        TestSupport.storeServerCategories(db);
        // Adds the entries directly on the server, so the screens must fetch them.
        addOnServer("Rice", "40.5", "2");
        addOnServer("Phone recharge", "10", "3");
    }

    private void addOnServer(String detail, String amount, String category) throws Exception {
        // The form is sent unencoded except for spaces, which become '+', so details must not
        // contain '&', '=' or '%'.
        TestSupport.post("/appaddexpdataandgetidfromsrvr.php",
                "expamt=" + amount + "&expdetail=" + detail.replace(' ', '+') + "&requserid=" + userId + "&categoryid=" + category);
    }

    /** Opens View All and waits for the server's entries. */
    private ViewEntires openViewAll(int serverEntries) throws Exception {
        ViewEntires viewAll = Robolectric.buildActivity(ViewEntires.class).setup().get();
        // Lets delayed posts run, then waits until the adapter holds exactly the expected number
        // of server entries, for up to 15 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitUntil(() -> viewAll.adapter.getItemCount() == serverEntries);
        return viewAll;
    }

    private static String total(ViewEntires viewAll) {
        return ((TextView) viewAll.findViewById(R.id.totalinviewentires)).getText().toString();
    }

    private static String rowText(View row) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.ExpDetail, R.id.ExpAmt, R.id.ExpCate}) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        // Produces "detail | amount | category", e.g. "Rice | 40.5 | Food".
        return String.join(" | ", texts);
    }

    @Test
    public void viewAllShowsTheServersEntriesWithCategoriesAndTotalAndStoresThem() throws Exception {
        ViewEntires viewAll = Robolectric.buildActivity(ViewEntires.class).setup().get();
        // Before the reply arrives the total is 0.0.
        assertEquals("Total: 0.0", total(viewAll));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitUntil(() -> viewAll.adapter.getItemCount() == 2);

        assertEquals("Rice | 40.5 | Food", rowText(TestSupport.row(viewAll.recyclerView, 0)));
        // The server's "10" is shown as "10.0".
        assertEquals("Phone recharge | 10.0 | Phone Bill", rowText(TestSupport.row(viewAll.recyclerView, 1)));
        assertEquals("Total: 50.5", total(viewAll));
        // Fetched entries are in the local table, and the five categories are there too.
        assertEquals(2, db.getAllEntries().size());
        assertEquals(5, db.getAllCategories().size());

        // A third entry raises the total to 40.5 + 10 + 20 = 70.5.
        addOnServer("Shirt", "20", "4");
        ViewEntires again = openViewAll(3);
        assertEquals("Total: 70.5", total(again));
    }

    @Test
    public void aMonthsViewShowsTheServersEntriesOfThatMonthAndTheirTotal() throws Exception {
        Date now = new Date();
        // The extras carry the year as "yyyy" and the month as an English abbreviation such as
        // "Mar"; both server entries were added just now, so they fall in this month.
        Intent thisMonth = new Intent(RuntimeEnvironment.getApplication(), ViewEntires.class)
                .putExtra("Year", new SimpleDateFormat("yyyy").format(now))
                .putExtra("Month", new SimpleDateFormat("MMM", Locale.ENGLISH).format(now));
        ViewEntires viewMonth = Robolectric.buildActivity(ViewEntires.class, thisMonth).setup().get();
        assertEquals("Total: 0.0", total(viewMonth));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitUntil(() -> viewMonth.adapter.getItemCount() == 2);
        assertEquals("Total: 50.5", total(viewMonth));
    }

    @Test
    public void aLongListEndsWithItsLastEntryNotAnAd() {
        Location here = new Location("test");
        // Only local rows are used here, all in category 1, and no server fetch is awaited.
        for (int i = 1; i <= 26; i++) db.insertHisab("" + i, "Item " + i, 1f, "2022-01-01 10:00:00", userId, here, "1");
        ViewEntires viewAll = Robolectric.buildActivity(ViewEntires.class).setup().get();
        int last = viewAll.adapter.getItemCount() - 1;
        viewAll.recyclerView.scrollToPosition(last);
        // The last adapter position holds an entry row, the first one inserted.
        assertEquals("Item 1 | 1.0 | Uncategories", rowText(TestSupport.row(viewAll.recyclerView, last)));
    }

    @Test
    public void searchFiltersByDetailWithSubTotal() throws Exception {
        ViewEntires viewAll = openViewAll(2);
        SearchView search = find(viewAll.getWindow().getDecorView(), SearchView.class);
        // "RICE" matches "Rice", so the search ignores case, and the label switches to "Sub
        // Total".
        search.setQuery("RICE", false);
        assertEquals("Sub Total: 40.5", total(viewAll));
        assertEquals(1, viewAll.adapter.getItemCount());
        assertEquals("Rice | 40.5 | Food", rowText(TestSupport.row(viewAll.recyclerView, 0)));
        // An empty query brings back both entries, and the label stays "Sub Total".
        search.setQuery("", false);
        assertEquals("Sub Total: 50.5", total(viewAll));
    }

    /**
     * Depth-first search of the view tree that returns the first view of the given type, or null
     * if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tapOpensEditorPrefilledAndTheChangeReachesTheServer() throws Exception {
        ViewEntires viewAll = openViewAll(2);
        // Row 1 is the phone recharge entry.
        TestSupport.row(viewAll.recyclerView, 1).performClick();
        Intent editIntent = shadowOf(viewAll).getNextStartedActivity();
        EditExpenditure editor = Robolectric.buildActivity(EditExpenditure.class, editIntent).setup().get();
        assertEquals("Phone recharge", editor.txtExpDetail.getText().toString());
        assertEquals("10.0", editor.txtExpAmt.getText().toString());
        assertEquals("Phone Bill", editor.spnCate.getSelectedItem().toString());

        // "." is refused before any request, so dialogProg stays null.
        editor.txtExpAmt.setText(".");
        editor.btnModifyExp.performClick();
        assertEquals("Please fill valid Amount", ShadowToast.getTextOfLatestToast());
        assertNull(editor.dialogProg);

        editor.txtExpAmt.setText("12.75");
        // Position 4 is the fifth server category, id "5", which the server list then shows as
        // catid.
        editor.spnCate.setSelection(4);
        editor.btnModifyExp.performClick();
        TestSupport.waitUntil(() -> !editor.dialogProg.isShowing());
        assertEquals(editor.getString(R.string.exp_edit_success), ShadowToast.getTextOfLatestToast());
        String list = TestSupport.post("/appgethisabdatafromserver.php", "userid=" + userId);
        assertTrue(list, list.contains("\"expType\":\"Phone recharge\",\"amount\":\"12.75\",\"userid\":\"" + userId + "\",\"catid\":\"5\""));
    }

    @Test
    public void longPressDeleteRemovesTheEntryFromServerListAndLocalTable() throws Exception {
        ViewEntires viewAll = openViewAll(2);
        // performLongClick returns true only when the long press was handled.
        assertTrue(TestSupport.row(viewAll.recyclerView, 0).performLongClick());
        // Picks the first option of the dialog the long press opened, the delete option.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitUntil(() -> !viewAll.dialogProg.isShowing());

        assertEquals("Exp Deleted from server", ShadowToast.getTextOfLatestToast());
        // The entry leaves the list, the local table and the server's list.
        assertEquals(1, viewAll.adapter.getItemCount());
        assertEquals("Phone recharge | 10.0 | Phone Bill", rowText(TestSupport.row(viewAll.recyclerView, 0)));
        assertEquals(1, db.getAllEntries().size());
        assertFalse(TestSupport.post("/appgethisabdatafromserver.php", "userid=" + userId).contains("Rice"));
    }
}
