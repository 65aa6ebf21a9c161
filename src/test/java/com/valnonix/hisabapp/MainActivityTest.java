/*
 * Runs MainActivity (Home) with a session from TestSupport.loggedInUser, against the local server
 * and the app's DBHelper table. Tests cover amount checks and adding an expense, loading server
 * categories into the spinner and the local table, the pie chart and this month's total built from
 * local rows, CSV export, and the About menu item.
 */
package com.valnonix.hisabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    String userId;
    DBHelper db;

    @Before
    public void logIn() throws Exception {
        userId = TestSupport.loggedInUser();
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    private MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void addExpenseRefusesAnEmptyOrNonNumericAmountThenShowsTheServersNewId() throws Exception {
        MainActivity home = openHome();
        ((EditText) home.findViewById(R.id.txtExpDetail)).setText("Bus ticket");
        // A detail without an amount is refused.
        home.findViewById(R.id.btnAddExp).performClick();
        assertEquals("Please fill Amount", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.txtExpAmt)).setText(".");
        home.findViewById(R.id.btnAddExp).performClick();
        assertEquals("Please fill valid Amount", ShadowToast.getTextOfLatestToast());
        // dialogProg is still null, showing that neither refused click sent a request.
        assertNull(home.dialogProg);

        ((EditText) home.findViewById(R.id.txtExpAmt)).setText("12.5");
        home.findViewById(R.id.btnAddExp).performClick();
        TestSupport.waitUntil(() -> !home.dialogProg.isShowing());
        // The new id is read back from the server's list of this user's entries. The greedy regex
        // keeps the digits of the last "_id" in the reply, e.g. "_id":"7" gives "7"; this user has
        // only one entry.
        String list = TestSupport.post("/appgethisabdatafromserver.php", "userid=" + userId);
        assertTrue(list, list.contains("\"expType\":\"Bus ticket\",\"amount\":\"12.5\""));
        String newId = list.replaceAll(".*\"_id\":\"(\\d+)\".*", "$1");
        String shown = home.getString(R.string.exp_add_success) + newId;
        assertEquals(shown, ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ((TextView) home.findViewById(R.id.txtSerResp)).getText().toString());
    }

    @Test
    public void categoriesComeFromTheServerIntoTheSpinnerAndTheLocalTable() throws Exception {
        MainActivity home = openHome();
        // Before the server replies the spinner holds one item.
        assertEquals(1, home.spnCate.getAdapter().getCount());
        // Advances the main looper clock by 1500 ms so delayed posts run, then waits for all five
        // server categories.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitUntil(() -> home.spnCate.getAdapter().getCount() == 5);
        List<String> expected = Arrays.asList("Uncategories", "Food", "Phone Bill", "Dresses", "Petrol");
        List<String> inSpinner = new ArrayList<>();
        for (int i = 0; i < 5; i++) inSpinner.add(home.spnCate.getAdapter().getItem(i).toString());
        assertEquals(expected, inSpinner);
        List<String> stored = new ArrayList<>();
        // Category.toString gives the name, so each entry reads "id name".
        for (Category c : db.getAllCategories()) stored.add(c.CatId + " " + c);
        assertEquals(Arrays.asList("1 Uncategories", "2 Food", "3 Phone Bill", "4 Dresses", "5 Petrol"), stored);
    }

    private void storeLocalEntries() {
        // The first two rows are dated now, so they count for this month; the third is in January
        // 2020.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // A Location with no fix has latitude and longitude 0.0, which the CSV shows.
        Location here = new Location("test");
        db.insertHisab("1", "tea", 37.5f, now, userId, here, "5");
        db.insertHisab("2", "cake", 37f, now, userId, here, "5");
        db.insertHisab("3", "lunch", 25.25f, "2020-01-05 10:00:00", userId, here, "2");
    }

    @Test
    public void pieChartShowsCategorySharesAndThisMonthsTotal() {
        storeLocalEntries();
        MainActivity home = openHome();
        // Petrol holds 37.5 + 37 = 74.5 of 99.75 (about 75%) and Food 25.25 (about 25%);
        // categories with no rows show "<0%".
        assertEquals(Arrays.asList("Uncategories : <0%", "Food : 25%", "Phone Bill : <0%", "Dresses : <0%", "Petrol : 75%"),
                Arrays.asList(home.myPieChart.msg_belowchart));
        // Only this month's rows count: 37.5 + 37 = 74.5.
        assertEquals("Rs.74.5", ((TextView) home.findViewById(R.id.txtthismonexp)).getText().toString());
    }

    @Test
    public void exportWritesEveryLocalRowToCsv() throws Exception {
        storeLocalEntries();
        MainActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.action_export);
        // The file is written at the root of external storage.
        File csv = new File(Environment.getExternalStorageDirectory(), "hisabdata.csv");
        assertEquals("Export sucessful to:" + csv.getPath(), ShadowToast.getTextOfLatestToast());
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(Arrays.asList(
                "\"_id\",\"expDetail\",\"expAmt\",\"expDate\",\"userid\",\"Latitude\",\"Longitude\",\"catid\"",
                "\"3\",\"lunch\",\"25.25\",\"2020-01-05 10:00:00\",\"" + userId + "\",\"0.0\",\"0.0\""),
                Arrays.asList(lines.get(0), lines.get(1)));
        // A header plus the three stored rows.
        assertEquals(4, lines.size());
    }

    @Test
    public void aboutItemOpensAboutScreen() {
        MainActivity home = openHome();
        shadowOf(home).clickMenuItem(R.id.action_about);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), started.getComponent().getClassName());
        // The About screen is built from the intent the menu click started.
        AboutUs about = Robolectric.buildActivity(AboutUs.class, started).setup().get();
        assertEquals("Hisab App", about.getTitle().toString());
    }
}
